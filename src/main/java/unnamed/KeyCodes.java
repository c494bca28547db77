/*
 * Holds the raw codes of the phone keys and the one-bit masks the screens test key states with.
 */
package unnamed;

/**
 * Raw key codes as the platform reports them (KEY_*) and the bit masks InputFlags turns them into,
 * which the screens test.
 */
public final class KeyCodes {
    /**
     * Direction and soft keys report negative codes.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    /**
     * Digit, star and pound keys report their character codes, so '0' is 48 and '9' is 57.
     */
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    /**
     * Each mask is a distinct bit, so several keys fit in one int and are tested with &; UP | NUM2
     * is 1 | 512 = 513.
     */
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int FIRE = 1 << 4;
    public static final int SOFT_LEFT = 1 << 5;
    public static final int SOFT_RIGHT = 1 << 6;
    public static final int NUM0 = 1 << 7;
    public static final int NUM1 = 1 << 8;
    public static final int NUM2 = 1 << 9;
    public static final int NUM3 = 1 << 10;
    public static final int NUM4 = 1 << 11;
    public static final int NUM5 = 1 << 12;
    public static final int NUM6 = 1 << 13;
    public static final int NUM7 = 1 << 14;
    public static final int NUM8 = 1 << 15;
    public static final int NUM9 = 1 << 16;
    public static final int STAR = 1 << 17;
    public static final int POUND = 1 << 18;
}
