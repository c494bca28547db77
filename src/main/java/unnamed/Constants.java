package unnamed;

import java.io.InputStream;

/**
 * Game-wide constants: the battle factors and the base data read from map/script/base.bin.
 */
public final class Constants {
    public static int ATTACK_FACTOR = MathUtil.toFixed(1);
    public static int DEFENSE_FACTOR = MathUtil.toFixed(1);
    /**
     * Turns a percentage stat into the fixed-point chance RandomUtil.rollChance takes.
     */
    public static int chanceScale = MathUtil.toFixed(1);

    private static Constants instance;
    private boolean loaded;

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    public final void reset() {
        loaded = false;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void load(InputStream stream) {
        loaded = true;
    }
}
