package unnamed;

/**
 * What SpriteBank.getScene returns (it has none).
 */
public final class Scene {
}
