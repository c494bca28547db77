/*
 * Converts between ints and 16.16 fixed point, multiplies and divides in that format, and parses
 * decimal text into it.
 */
package unnamed;

/**
 * 16.16 fixed-point arithmetic.
 */
public final class MathUtil {
    public static int toFixed(int value) {
        // 1 becomes 65536.
        return value << 16;
    }

    // to the nearest whole number, so that 20% of 250 gives 50 and not 49.99
    public static int toInt(int fixed) {
        return (fixed + 0x8000) >> 16;
    }

    public static int multiply(int a, int b) {
        // The product goes through long so it does not overflow; 1.5 × 2 is 98304 × 131072 >> 16 =
        // 196608, that is 3.0.
        return (int) (((long) a * b) >> 16);
    }

    public static int divide(int a, int b) {
        // A zero b throws ArithmeticException.
        return (int) (((long) a << 16) / b);
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * Reads a decimal such as "0.75" or "-1.5".
     */
    public static int parseFixed(String text) {
        boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        String whole = dot < 0 ? text : text.substring(0, dot);
        // An empty whole part, as in ".5", counts as 0.
        int result = toFixed(whole.length() == 0 ? 0 : Integer.parseInt(whole));
        // A trailing dot, as in "3.", adds no fraction.
        if (dot >= 0 && dot < text.length() - 1) {
            String fraction = text.substring(dot + 1);
            int scale = 1;
            for (int i = 0; i < fraction.length(); i++) {
                scale *= 10;
            }
            // For "0.75" the fraction 75 over scale 100 gives 49152, that is 0.75.
            result += divide(toFixed(Integer.parseInt(fraction)), toFixed(scale));
        }
        return negative ? -result : result;
    }
}
