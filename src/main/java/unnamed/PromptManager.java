package unnamed;

import event.ChoiceEvent;
import event.QuestHintEvent;

/**
 * Opens an event's prompt: a choice in the menu, a quest hint in the dialog box.
 */
public final class PromptManager {
    private static PromptManager instance;

    public static PromptManager getInstance() {
        if (instance == null) {
            instance = new PromptManager();
        }
        return instance;
    }

    public final void show(ChoiceEvent choice) {
        MenuManager.getInstance().open(choice);
    }

    public final void show(QuestHintEvent hint) {
        DialogBox.getInstance().open(hint);
    }

    public final void hide() {
        // Both get null, whichever kind of prompt was shown.
        MenuManager.getInstance().open(null);
        DialogBox.getInstance().open(null);
    }
}
