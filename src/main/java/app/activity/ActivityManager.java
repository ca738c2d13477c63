/*
 * Contract for a controller of one kind of activity. It takes server configs, reconciles and
 * restores activity data, reports availability and the current data, and receives level, UI,
 * session and dialog hooks.
 */
package app.activity;

import app.boost.DialogPreparation;
import app.game.GameSession;
import app.ranking.ActiveConfigs;

/***
 * 活动控制器接口.负责对全局活动调度下发
 */
public interface ActivityManager<T extends ActivityData> {

    boolean isAvailable();

    void updateConfig(ActiveConfigs config);

    void syncData();

    void initLocal();

    String getLogTag();

    /**
     * In BaseActivityManager, true also requires the data to be active at server time now, else
     * null.
     */
    T getActiveData(boolean isCheckTime);

    void reset();

    void applyData(com.badlogic.gdx.data.LevelSettings settings, com.badlogic.gdx.scenes.scene2d.Group ui);

    void handleTrigger(GameSession session, boolean trigger);

    void handleEvent(GameSession session, boolean last, com.badlogic.gdx.data.LevelSettings settings);

    void onTick(DialogPreparation prep);


    void onReceive(GameSession session);

    String getKeyPrefix();
    app.registry.ActivityType getPanel();
}
