package unnamed;

/**
 * A change queued for a sprite's file bytes, applied when the sprite is next loaded.
 */
public abstract class Frame {
    /**
     * This takes the file's bytes and returns the bytes to load.
     */
    public abstract byte[] transform(byte[] bytes);
}
