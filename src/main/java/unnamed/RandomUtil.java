package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random();

    /**
     * A value from 0 to bound - 1; with positive false the sign is random too.
     */
    public static int nextInt(int bound, boolean positive) {
        // A bound of 0 or less gives 0.
        if (bound <= 0) {
            return 0;
        }
        // The unsigned shift clears the sign bit so the modulo is never negative; bound 6 gives 0
        // to 5.
        int value = (random.nextInt() >>> 1) % bound;
        if (!positive && random.nextInt() < 0) {
            value = -value;
        }
        return value;
    }

    /**
     * True with the given chance in percent.
     */
    public static boolean rollChance(int percent) {
        // 0 never holds and 100 always does.
        return nextInt(100, true) < percent;
    }
}
