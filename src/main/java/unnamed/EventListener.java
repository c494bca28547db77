/*
 * Callback that receives a GameEvent through its single handle method.
 */
package unnamed;

import event.GameEvent;

public interface EventListener {
  public void handle(GameEvent e);
}
