/*
 * Shows a speaker's message through MessageManager, either timed with a duration or untimed; on
 * finish it hides the message and runs the chained next event.
 */
package event;

import unnamed.MessageBox;
import unnamed.MessageManager;

public final class MessageEvent extends ChainedEvent {
    private String message;
    private String speaker;
    private boolean timed;
    private short duration;
    /**
     * One box is shared by every MessageEvent: the first execute creates it, and later ones
     * overwrite its content with set.
     */
    private static MessageBox box;

    public MessageEvent(String message, String speaker, short duration) {
        this.message = message;
        this.speaker = speaker;
        this.duration = duration;
        timed = true;
    }

    public MessageEvent(String message, String speaker) {
        this.message = message;
        this.speaker = speaker;
        timed = false;
    }

    /**
     * Leaves message and speaker null and timed false.
     */
    protected MessageEvent() {
    }

    public final void finish() {
        MessageManager.getInstance().hide();
        if (next != null) {
            next.execute();
        }
    }

    public final void execute() {
        if (timed) {
            if (box == null) {
                box = new MessageBox(this, message, duration, speaker);
            } else {
                box.set(this, message, duration, speaker);
            }
        } else if (box == null) {
            box = new MessageBox(this, message, speaker);
        } else {
            box.set(this, message, speaker);
        }
        MessageManager.getInstance().show(box);
    }
}
