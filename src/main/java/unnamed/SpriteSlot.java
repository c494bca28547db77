/*
 * Marks a built color slot; SpriteBank only checks its entries for null.
 */
package unnamed;

public final class SpriteSlot {
    public SpriteSlot(Sprite sprite, int spriteUid, boolean registered) {
    }
}
