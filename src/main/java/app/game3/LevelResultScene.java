/*
 * Reports a level's lifecycle to analytics: entering the stage, revive events and the end result.
 * On a loss it also stores the progress reached and lowers the winning buff. Every method reads
 * the level and counters from the shared session, so the session must hold the current level
 * before any call.
 */
package app.game3;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.LifeManager;
import app.game.GameCounters;
import app.layer.GameLayer;
import app.game.GameSession;
import app.model.Level;
import analytics2.GameEvents;
import galratra.GalraTraManager;

import com.badlogic.gdx.data.GameStatistics;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.service.MiscService;
import com.badlogic.gdx.t_2;

import java.util.HashMap;

public class LevelResultScene extends GameContext {
    public LevelResultScene(GameLayer gameLayer, GameSession session) {
        super(gameLayer, session);
    }

    public void submitResult(boolean win) {
        Level level = session.level;
        GameCounters counter = session.counters;
        // Truncated, not rounded: 87.9 is reported and stored as 87.
        int displayedProgress = (int) counter.progress;
        int currentLayer = counter.hits;
        GameStatistics stats = session.statistics;
        GameEvents.logEndStage(
                level.getLevelId(), level.getTotalLayers(), level.getBonusScore(), displayedProgress, win, currentLayer,
                stats.b, stats.a, stats.c, stats.d,
                stats.e, stats.f, stats.g, stats.h,
                stats.j, stats.i
        );
        // A win logs a profile snapshot with coins, lives, skin, progress level and the counts of
        // the three GP items and the revive token. A loss saves the truncated progress for the
        // level and decrements the winning buff.
        if (win) {
            HashMap<String, Object> itemdata = new HashMap<>();
            MiscService.itemDataAdd(itemdata, ItemType.GP_1_THUNDER, ItemType.GP_2_BOMB, ItemType.GP_3_METEORITE, ItemType.REVIVE_TOKEN);
            GameEvents.logUserProfile(LevelManager.getProgressLevel(), ItemType.COIN.getCount(), 0, false, LifeManager.getLifeCount(), GalraTraManager.getCurrentSkinIdStatic(), t_2.q.m().getVersion(), GameManager.getStats(), itemdata);
        } else {
            GameManager.setLevelProgress(level, displayedProgress);
            GameManager.getLevelRecords().decrementWinningBuff();
        }
    }

    public void reportEvent(String reason, int count) {
        Level level = session.level;
        GameEvents.logRevive(level.getLevelId(), level.getTotalLayers(), level.getBonusScore(), reason, count);
    }

    public void onLevelStart() {
        Level level = session.level;
        // The level marker is sent on every start, but the enter-stage event is skipped while
        // GameManager reports paused.
        t_2.q.J("level_1_" + level.getLevelId());
        if (!GameManager.isPaused()) {
            GameEvents.logEnterStage(level.getLevelId(), level.getTotalLayers(), level.getBonusScore());
        }
    }
}
