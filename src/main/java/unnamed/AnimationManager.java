/*
 * A single shared slot for the current AnimationEvent, created on first getInstance.
 */
package unnamed;

import event.AnimationEvent;

/**
 * Holds the animation event playing; EffectManager polls it each frame until it finishes.
 */
public final class AnimationManager {
    private static AnimationManager instance;
    private AnimationEvent event;

    public static AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    public final void play(AnimationEvent event) {
        this.event = event;
    }

    public final void clear() {
        event = null;
    }

    final boolean isPlaying() {
        return event != null;
    }

    final void update() {
        // Needs a playing event, since event is null after clear; finish runs on each update that
        // finds it finished until clear or play replaces it.
        if (event.isFinished()) {
            event.finish();
        }
    }
}
