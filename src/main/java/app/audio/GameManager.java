/*
 * Holds one lazily created game state: the current level, its game session and three trackers
 * built on the game preferences. Static accessors expose all of it. enterLevel swaps in a new
 * level and session, restores fail data, applies buffs, announces the session and loads the
 * level's goal. The scene accessors then walk from that session to its root layer and sublayers.
 * Everything except the static paused and levelLoaded flags goes through instance(), so the first
 * such call builds the defaults.
 */
package app.audio;

import registry.ActivityRegistry;
import pending.PendingAction;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.game.GameSession;
import app.game2.LevelBuffHelper;
import app.game2.LevelFailTracker;
import app.game2.WinStreakTracker;
import app.game3.GameFlowController;
import app.game3.GameScene;
import app.game3.GameplayScene;
import app.game3.LevelController;
import app.input.LayerManager;
import app.layer.GameLayer;
import app.layer.MainLayer;
import app.leaderboard.ApplicationBeanContextHolder;
import app.model.Level;
import app.model.LevelType;
import app.platform2.PrefFiles;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class GameManager {
    private static GameManager instance;
    /**
     * Set on every toGameLayer call from whether lives are unlimited; nothing else shown here
     * writes it.
     */
    public static boolean levelLoaded;
    /**
     * Only a flag; pause and resume do not touch the session or its flow themselves.
     */
    private static boolean paused;
    LevelFailTracker scores;
    LevelBuffHelper recordStore;
    WinStreakTracker winStats;
    Level level;
    GameSession gameScene;
    LevelBuffHelper.BuffResult currentRecord;
    /**
     * Shared by the fail tracker, buff helper and win-streak tracker, so all three persist to the
     * same game preferences.
     */
    private final Preferences context = PrefFiles.getGame();

    /**
     * Starts on main level 1 with a session for it, so the accessors work before any enterLevel
     * call.
     */
    private GameManager() {
        this.level = new Level(1, LevelType.MainLevel);
        this.gameScene = new GameSession(this.level);
        this.scores = new LevelFailTracker(this.context);
        this.recordStore = new LevelBuffHelper(this.context);
        this.winStats = new WinStreakTracker(this.context);
    }


    /**
     * 进入game layer
     */
    public static void toGameLayer() {
        // Drops every pending data event before the game layer is shown.
        for (PendingAction sig : ServiceEvents.dataEvent.getItems()) {
            ServiceEvents.dataEvent.remove(sig);
        }
        levelLoaded = LifeManager.isUnlimitedLife();
        LayerManager.displayLayer(GameLayer.class);
        System.out.println("toGameLayer");
    }
    /**
     * Returns the root layer's item layer and assumes a session with a root exists, unlike
     * getGameRenderer.
     */
    public static GameScene getGameLayer() {
        GameSession gameScene = getGameScene();
        return gameScene.getRoot().getItemLayer();
    }
    /**
     * The keys are fixed strings that getStats callers read, and the values come straight from the
     * win-streak tracker.
     */
    private HashMap<String, Object> buildStatsMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Win_count", this.winStats.getZenriLio());
        map.put("Win_max", this.winStats.getMaxZenriLio());
        map.put("Wfail_level", this.winStats.getWinEndLevel());
        return map;
    }

    private LevelBuffHelper.BuffResult getRecord() {
        return this.currentRecord;
    }
    private void recordLevelResult(int levelId, boolean win) {
        this.winStats.settleWin(levelId, win);
    }
    private void clearStats() {
        this.winStats.increaseZenriLio();
    }
    /**
     * Order matters here. The level is loaded or reconfigured before fail counts and buffs are
     * read from it. The new session is stored and announced before the goal is loaded, so goal
     * listeners that call GameManager.getGameScene see this level's session.
     */
    private void applyLevel(Level level) {
        this.level = level;
        // Main levels load their data; any other level only reapplies its config.
        if (level.isMainLevel()) {
            this.level.loadLevel();
        } else {
            this.level.reapplyConfig();
        }
        this.scores.restoreFailCount(level);
        this.currentRecord = this.recordStore.applyLevelBuff(level);
        GameSession scene = new GameSession(level);
        this.gameScene = scene;
        System.out.println("gameData");
        ActivityRegistry.setGameSession(scene);
        GameEvents.modeSignal.invoke(this.gameScene);
        GoalController goalTracker = ApplicationBeanContextHolder.getBean(GoalController.class);
        goalTracker.loadGoal(this.level);
    }

    /**
     * Null-safe variant that returns null when there is no session or no root layer, whereas
     * getStage, getFlowController and getGameWorld dereference both directly.
     */
    public static GameplayScene getGameRenderer() {
        GameSession session = getGameScene();
        if (session == null) return null;
        GameLayer gameLayerrc = session.getRoot();
        if (gameLayerrc == null) return null;
        return gameLayerrc.getBoardLayer();
    }

    public static LevelController getStage() {
        return getGameScene().getRoot().getEffectLayer();
    }

    public static GameFlowController getFlowController() {
        return getGameScene().getRoot().getFlowController();
    }

    public static GameSession getGameScene() {
        return instance().gameScene;
    }

    /**
     * Returns the fail tracker's fail count.
     */
    public static int getLevelIndex() {
        return instance().scores.getFailCount();
    }
    /**
     * Returns the fail tracker's failed time.
     */
    public static long getLevelTime() {
        return instance().scores.getFailedTime();
    }

    public static void pause() {
        paused = true;
    }

    public static LevelBuffHelper getLevelRecords() {
        return instance().recordStore;
    }

    public static HashMap<String, Object> getStats() {
        return instance().buildStatsMap();
    }

    public static LevelBuffHelper.BuffResult getCurrentRecord() {
        return instance().getRecord();
    }

    /**
     * Built on the first call; every later call returns the same instance.
     */
    private static GameManager instance() {
        if (instance == null) {
            instance = new GameManager();
        }

        return instance;
    }
    public static void resume() {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }
    public static GameLayer getGameWorld() {
        return getGameScene().getRoot();
    }

    public static Level getCurrentLevel() {
        return instance().level;
    }

    public static void returnToMenu() {
        LayerManager.displayLayer(MainLayer.class);
        GameEvents.refreshSignal.invoke();
    }

    /**
     * Forwards the given progress to the fail tracker's recordFail.
     */
    public static void setLevelProgress(Level level, int levelProgress) {
        instance().scores.recordFail(level, levelProgress);
    }

    /**
     * Forwards the completion flag to the fail tracker's resetOnLevelStart.
     */
    public static void setLevelResult(Level level, boolean completed) {
        instance().scores.resetOnLevelStart(level, completed);
    }

    public static void recordResult(int roomId, boolean win) {
        instance().recordLevelResult(roomId, win);
    }
    /**
     * Delegates to increaseZenriLio. The stats are not zeroed.
     */
    public static void resetStats() {
        instance().clearStats();
    }

    /**
     * Public entry that switches the whole game state to the given level; see applyLevel for the
     * order of steps.
     */
    public static void enterLevel(Level level) {
        instance().applyLevel(level);
    }
}
