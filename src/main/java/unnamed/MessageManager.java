package unnamed;

/**
 * Holds the message box on screen, if any.
 */
public final class MessageManager {
    private static MessageManager instance;
    private MessageBox box;

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public final void show(MessageBox box) {
        this.box = box;
    }

    public final void hide() {
        box = null;
    }

    final boolean isShowing() {
        return box != null;
    }
}
