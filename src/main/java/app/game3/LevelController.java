/*
 * Turns level events into result reporting and progress updates. Speed-buff changes are routed to
 * per-state hooks. Start, failure, exit and pass go to a LevelResultScene built from the same
 * layer and session. Pass and exit also send the prefixed level id through t_2.q, and passing a
 * main level saves progress through LevelManager. Revives are reported by kind.
 */
package app.game3;

import app.audio.LevelManager;
import com.badlogic.gdx.data.GameStatistics;
import com.badlogic.gdx.service.ReviveService;
import com.badlogic.gdx.t_2;

import java.util.HashMap;

import app.util2.Log;
import app.game.SpeedBuff;
import app.game.GameSession;
import app.layer.GameLayer;
import app.model.Level;
import analytics.AnalyzeHelper;
import game.ball2.BallActor;

public class LevelController extends GameContext {
   public final LevelResultScene helper;

   public LevelController(GameLayer game, GameSession session) {
      super(game, session);
      this.helper = new LevelResultScene(game, session);
   }

   public void onStateChange(SpeedBuff speedBuff) {
      // SpeedBuff values other than these three cause no call.
      switch (speedBuff) {
         case STOP:
            this.onStop();
            break;
         case BACKWARD:
            this.onBackward();
            break;
         case SLOW_DOWN:
            this.onSlowDown();
      }

   }

   public void onStop() {
   }

   public void onBackward() {
   }

   public void onSlowDown() {
   }

   public void restart() {
      this.helper.onLevelStart();
   }

   public void onFail() {
      this.helper.submitResult(false);
   }

   public void onExit() {
      Level level = this.session.level;
      t_2.q.k("level_1_" + level.getLevelId());
      this.helper.submitResult(false);
   }

   public void onLevelStats(Level level, GameStatistics component) {
   }

   public void onLevelPassed(Level level, int starIndex) {
      // For a level id of 12 and starIndex 3, the event map holds level=level_1_12 and star=star3.
      String levelId = "level_1_" + level.getLevelId();
      t_2.q.l(levelId);
      HashMap<String, String> data = new HashMap();
      data.put("level", levelId);
      data.put("star", "star" + starIndex);
      t_2.q.B("passLevels", data);
      if (level.isMainLevel()) {
         t_2.q.F(level.levelId);
         LevelManager.onLevelPassed(level);
         LevelManager.saveLevel(level);
         LevelManager.exportProgress();
      }

      AnalyzeHelper.onLevelPassed(level.levelId);
      this.helper.submitResult(true);
   }

   public void onShow() {
   }

   public void onItemAdded(BallActor ball) {
   }

   public void onRevive(int type) {
      // Equality checks come first, so a matching id is reported under its label. Otherwise any id
      // above COIN.id counts as a coin revive with the id itself as the value, and other ids
      // report nothing.
      if (type == ReviveService.ReviveType.PROP.id) {
         this.helper.reportEvent("prop", 0);
      } else if (type == ReviveService.ReviveType.AD.id) {
         this.helper.reportEvent("ad", 0);
      } else if (type == ReviveService.ReviveType.TEST.id) {
         Log.trace("GameEventHelper", "测试复活不上报");
      } else if (type == ReviveService.ReviveType.FREE.id) {
         this.helper.reportEvent("free", 0);
      } else if (type > ReviveService.ReviveType.COIN.id) {
         this.helper.reportEvent("coin", type);
      }

   }

   public void onMessage(String msg) {
   }
}
