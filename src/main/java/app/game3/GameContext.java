/*
 * Holds the game layer and session that subclasses reach through public final fields.
 */
package app.game3;

import app.layer.GameLayer;
import app.game.GameSession;

public class GameContext {
   public final GameLayer game;
   public final GameSession session;

   public GameContext(GameLayer game, GameSession session) {
      this.game = game;
      this.session = session;
   }
}
