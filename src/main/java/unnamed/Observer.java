package unnamed;

/**
 * What SpriteBank keeps in its observer list.
 */
public interface Observer {
}
