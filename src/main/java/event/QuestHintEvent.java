package event;

import unnamed.PromptManager;
import unnamed.QuestLog;
import unnamed.ShopManager;

/**
 * Shows a hint prompt and records text after a colon as the current quest hint; text with the
 * keyword opens the shop instead.
 */
public final class QuestHintEvent extends ChainedEvent {
    private String text;
    private String keyword = "神秘商店";

    public QuestHintEvent(String text) {
        this.text = text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final void execute() {
        if (text.indexOf(keyword) != -1) {
            // Text containing the keyword opens the shop instead of the prompt and goes straight
            // to the next event.
            ShopManager.getInstance().open();
            if (next != null) {
                next.execute();
            }
        } else {
            PromptManager.getInstance().show(this);
            // text after an ASCII or full-width colon becomes the current quest hint
            if (text.length() > "任务提示".length() && text.substring(0, "任务提示".length()).equals("任务提示")
                    && (text.indexOf(':') != -1 || text.indexOf('：') != -1)) {
                StringBuffer builder = new StringBuffer("任务提示");
                builder.append('$');
                int start;
                // An ASCII colon is preferred; the full-width one is used only if there is none.
                if ((start = text.indexOf(':')) == -1) {
                    start = text.indexOf('：');
                }
                // Stored as the prefix, a '$' separator, then everything after the colon.
                builder.append(text.substring(start + 1, text.length()));
                QuestLog.hint = builder.toString();
            }
        }
    }

    public final void finish() {
        PromptManager.getInstance().hide();
        if (next != null) {
            next.execute();
        }
    }
}
