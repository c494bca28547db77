package unnamed;

import java.io.InputStream;

/**
 * Game-wide constants: the battle factors and the base data read from map/script/base.bin.
 */
public final class Constants {
    /**
     * These 1.0 defaults hold until load replaces them.
     */
    public static int ATTACK_FACTOR = MathUtil.toFixed(1);
    public static int DEFENSE_FACTOR = MathUtil.toFixed(1);
    /**
     * Turns a percentage stat into the fixed-point chance RandomUtil.rollChance takes.
     */
    public static int chanceScale = MathUtil.toFixed(1);
    // the player's look on the map
    public static NpcState playerLook;

    private static Constants instance;
    private boolean loaded;

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    public final void reset() {
        // Only the flag is cleared; the values read stay until the next load.
        loaded = false;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * base.bin: the three factors as 16.16 ints, then the new game's start (short map, short x,
     * short y in half tiles, byte facing) and the player's look (see NpcState.read).
     */
    public final void load(InputStream stream) {
        DataReader in = new DataReader(stream);
        // The reads follow the file order; the factors are already 16.16 numbers.
        ATTACK_FACTOR = in.readInt();
        DEFENSE_FACTOR = in.readInt();
        chanceScale = in.readInt();
        GameData data = GameData.getInstance();
        data.map = in.readShort();
        data.x = in.readShort();
        data.y = in.readShort();
        data.facing = in.readByte();
        playerLook = NpcState.read(in);
        in.close();
        // A short file throws from DataReader before this, so isLoaded stays false.
        loaded = true;
    }
}
