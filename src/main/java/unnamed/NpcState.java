package unnamed;

/**
 * The look of a map entity: up to four animations, one per facing (0 down, 1 left, 2 up,
 * 3 right), picked by the entity's animation index.
 */
public final class NpcState extends FacingSprite {

    public NpcState(short[] animationIds, byte[] flags) {
        super(animationIds, flags);
    }

    public final void onAnimationEnd() {
    }

    public final FacingSprite duplicate() {
        return new NpcState(animationIds, frameFlags);
    }

    /**
     * Reads a count, then an animation id and a flip flag for each facing; a count of 0 (an
     * invisible entity) gives null.
     */
    public static NpcState read(DataReader in) {
        int count = in.readByte();
        if (count == 0) {
            // Null stands for no look; Record.save writes a count of 0 for it, which reads back
            // here as null.
            return null;
        }
        short[] ids = new short[count];
        // The flags array is always four long, one per facing, whatever the count; ids hold only
        // count entries.
        byte[] flags = new byte[4];
        for (int i = 0; i < count; i++) {
            ids[i] = in.readShort();
            flags[i] = in.readByte();
        }
        return new NpcState(ids, flags);
    }
}
