package unnamed;

/**
 * Screen effects on the map: while an animation event plays, input and movement wait for it.
 */
public final class EffectManager {
    private static EffectManager instance;

    public static EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    public final boolean isActive() {
        // Active exactly while AnimationManager is playing, with no state of its own.
        return AnimationManager.getInstance().isPlaying();
    }

    public final void update() {
        AnimationManager.getInstance().update();
    }
}
