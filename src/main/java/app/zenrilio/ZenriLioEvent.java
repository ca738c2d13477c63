/*
 * Manages a permanent local winning streak. On receive, if the feature is available, it registers
 * its StreakData in the session's services and, when the reward count is positive, queues a
 * windmill reward. A passed level increments the streak counter and copies it into the level
 * settings, while handleTrigger resets the counter to zero. applyData attaches the windmill panel.
 * Several lifecycle hooks are empty.
 */
package app.zenrilio;

import app.activity.ActivityManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.GameManager;
import app.audio.LevelManager;
import app.boost.DialogPreparation;
import app.fenvinia.FenviNiaWidget;
import app.game.GameSession;
import app.leaderboard.ApplicationBeanContextHolder;
import app.registry.ActivityType;
import app.ranking.ActiveConfigs;
import app.scene2.ActionFactory;
import app.streak.StreakData;
import app.streak.WindmillReward;
import app.util2.Log;
import app.windmill.WindmillPanel;

import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.fenvinia.FenviNiaService;
import com.badlogic.gdx.service.zenrilio.ZenriLioService;

import app.json.FeatureConfig;

public class ZenriLioEvent implements ActivityManager<StreakData> {

    /**
     * An anonymous StreakData with thresholds 3, 5 and 7; it is permanent and reports itself
     * active at any timestamp.
     */
    public final StreakData streakAttribute = new StreakData(this, 0, 0L, 0L) {
        final int[] counts = {3, 5, 7};

        @Override
        public int[] getThresholds() {
            return counts;
        }

        @Override
        public boolean isPermanent() {
            return true;
        }

        @Override
        public boolean isActiveAt(long timestamp) {
            return true;
        }
    };

    @Override
    public boolean isAvailable() {
        // Available once the configured feature level has been passed, or whenever debug is
        // enabled.
        return LevelManager.isLevelPassed(FeatureConfig.Feature.WINNING_STRIKE.availableLevel)
                || DebugService.getDebug().isEnabled();
    }

    @Override
    public ActivityType getPanel() {
        return ActivityType.LocalWiningStreak;
    }

    @Override
    public void applyData(LevelSettings levelSettings, Group root) {
        final StreakData streakAttribute = GameManager.getGameScene().getService(StreakData.class);
        // Does nothing when the scene holds no StreakData service or the service reports itself
        // unavailable.
        if (streakAttribute == null || !ZenriLioService.isAvailable()) return;
        Actor image = WindmillPanel.attachTo(streakAttribute, root);
        FenviNiaService adService = ApplicationBeanContextHolder.getBean(FenviNiaService.class);
        if (adService.isRewardAvailable()) {
            // After one second the panel slides up 350 units over 0.2 seconds, and only then is
            // the widget attached to root.
            image.addAction(Actions.sequence(Actions.delay(1f), Actions.moveBy(0, -350, 0.2f),
                    ActionFactory.runOnAct(() -> FenviNiaWidget.attach(root))));
        }
    }

    @Override
    public void handleTrigger(GameSession gameSession, boolean passed) {
        final StreakData streakAttribute = GameManager.getGameScene().getService(StreakData.class);
        if (streakAttribute == null) return;
        // Resets the streak counter to zero whatever the value of passed.
        streakAttribute.getStreakCounter().setValue(0);
    }

    @Override
    public void updateConfig(ActiveConfigs activeConfigs) {
    }

    @Override
    public void syncData() {
    }

    @Override
    public void handleEvent(GameSession gameSession, boolean passed, LevelSettings levelSettings) {
        final StreakData streakAttribute = GameManager.getGameScene().getService(StreakData.class);
        if (streakAttribute == null) return;
        if (passed) {
            // Only a pass increments the counter: a counter at 2 becomes 3, and 3 is written to
            // levelSettings.d.
            streakAttribute.getStreakCounter().increment(1);
            levelSettings.d = streakAttribute.getStreakCounter().getValue();
        }
    }

    @Override
    public void onTick(DialogPreparation dialogPreparation) {
    }

    @Override
    public String getLogTag() {
        return "活动 本地永久-连续通关";
    }

    @Override
    public String getKeyPrefix() {
        return "LOCAL_FEV_KEEPAS";
    }

    @Override
    public void onReceive(GameSession gameSession) {
        if (!isAvailable()) return;
        gameSession.services.put(StreakData.class, streakAttribute);

        final int i = streakAttribute.getRewardCount();
        if (i > 0) {
            // The reward layer is bound to this level and paired with a WINDMILL entry on
            // ballQueueB.
            final WindmillReward balls = new WindmillReward(i, gameSession.level);
            balls.bindLevel(gameSession.level);
            gameSession.ballFactory.layers.add(balls);
            gameSession.ballQueueB.add(ItemType.WINDMILL);
        }

        // Logged even when the count is 0 and nothing was queued.
        Log.trace(getLogTag(), "当前关卡-活动生效 风车数:" + i);
    }

    @Override
    public void reset() {
    }

    @Override
    public void initLocal() {
    }

    @Override
    public StreakData getActiveData(boolean remote) {
        // Returns the same instance whether or not remote is set.
        return streakAttribute;
    }
}
