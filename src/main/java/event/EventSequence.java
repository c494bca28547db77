package event;

import garredor.GameCanvas;

import unnamed.DialogBox;
import unnamed.EffectManager;
import unnamed.MapScreen;
import unnamed.MenuManager;
import unnamed.MessageBox;

/**
 * Scripted NPC steps run one after another, one call a frame, as the canvas's mode. Types 0 to 2
 * play on their own stage screen (ModeZero/One/TwoScreen); other types play over the map.
 */
public final class EventSequence extends ChainedEvent {
    private byte type;
    private NPCEvent[] steps;
    private int index;

    public EventSequence(byte type, NPCEvent[] steps) {
        this.type = type;
        this.steps = steps;
    }

    public final byte getType() {
        return type;
    }

    public final void execute() {
        // Every step is reset so a replayed sequence starts over. The loop borrows index as its
        // counter, so it is cleared afterwards.
        for (index = 0; index < steps.length; index++) {
            steps[index].reset();
        }
        index = 0;
        GameCanvas.setMode(this);
    }

    /**
     * After the last step the chain goes on; once its boxes are closed the mode ends, and a stage
     * screen gives way to the map again.
     */
    public final void update() {
        if (index < steps.length) {
            if (steps[index].execute()) {
                index++;
            }
        } else if (index == steps.length) {
            // Moving index past steps.length means the chain runs only once. Later calls only wait
            // for the boxes to close.
            index++;
            if (next != null) {
                next.execute();
            }
        } else if (!MessageBox.getInstance().isVisible() && !DialogBox.getInstance().isVisible()
                && !MenuManager.getInstance().isOpen() && !EffectManager.getInstance().isActive()) {
            GameCanvas.clearMode();
            // Types 0 to 2 replaced the map with a stage screen, so the map is brought back.
            if (type < 3) {
                GameCanvas.setNextScene(new MapScreen());
            }
        }
    }
}
