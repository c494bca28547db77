package unnamed;

/**
 * What a SpriteBank holds as its loader.
 */
public interface LoadListener {
}
