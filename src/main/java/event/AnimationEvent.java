/*
 * Plays a one-shot sprite animation at a tile position; once AnimationManager finishes it, the
 * event clears the manager and runs the chained next event.
 */
package event;

import unnamed.AnimatedSprite;
import unnamed.AnimationManager;
import unnamed.MapManager;

public final class AnimationEvent extends ChainedEvent {
    private short spriteId;
    private int tileX;
    private int tileY;
    private byte direction;
    private AnimatedSprite sprite;

    public AnimationEvent(short spriteId, int tileX, int tileY, byte direction) {
        this.spriteId = spriteId;
        this.tileX = tileX;
        this.tileY = tileY;
        this.direction = direction;
    }

    public final void execute() {
        sprite = new AnimatedSprite(spriteId, direction, false);
        // Position is in half-tile units with integer division first: a 16-pixel tile width and
        // tileX 3 give 16 / 2 * 3 = 24.
        sprite.setX(MapManager.getInstance().getTileMap().getTileWidth() / 2 * tileX);
        sprite.setY(MapManager.getInstance().getTileMap().getTileHeight() / 2 * tileY);
        sprite.start();
        AnimationManager.getInstance().play(this);
    }

    public final void finish() {
        AnimationManager.getInstance().clear();
        if (next != null) {
            next.execute();
        }
    }

    public final boolean isFinished() {
        return sprite.isFinished();
    }
}
