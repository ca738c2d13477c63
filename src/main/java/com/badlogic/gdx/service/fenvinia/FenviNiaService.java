/*
 * Runs the periodic reset of this feature's claim progress and decides when to queue its popup
 * page. The constructor schedules tryReset on the stage every 0.2 seconds, may queue the popup at
 * once, and subscribes to the stop and config signals to queue it again later. Progress lives in
 * prefs as a start timestamp, a last-claim timestamp and the next config id. A reward is available
 * only when the feature is unlocked, an unclaimed config remains and the claim cooldown has
 * passed. Listeners on afterReset run after each reset.
 */
package com.badlogic.gdx.service.fenvinia;

import dispatch.EventQueue;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.dialog.BaseGame;
import app.json.TimeUtil;
import app.model.Level;
import app.prefs2.ChainCoinTimePrefs;
import app.prefs2.FenviNiaPrefs;
import app.scene2.ActionFactory;

import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.ui.main.FenviNiaPage;

import inject.Component;

import util.events.MulticastVoidListener;

import java.util.Calendar;
import java.util.logging.Logger;

@Component
public class FenviNiaService {
    public static final int MAX_CLAIM_ID = 5;
    private static final Logger logger = Logger.getLogger("FenviNiaService");

    public static Logger getLogger() {
        return logger;
    }
    /**
     * Invoked at the end of tryReset, after all three prefs are rewritten, so listeners read the
     * reset values.
     */
    public final MulticastVoidListener afterReset = new MulticastVoidListener();

    public FenviNiaService() {
        logger.info("链状金币广告服务初始化");
        // The reset check runs every 0.2 seconds of stage time from construction, not inside the
        // constructor.
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(this::tryReset, 0.2f));
        showPanelOnMainAfterAppLaunch();
        showPanelOnMainAfterLose();
        showPanelOnMainAfterUnlock();
    }

    private void showPanelOnMainAfterAppLaunch() {
        if (!isRewardAvailable()) return;
        tryAddPanelPopUp();
    }

    private void showPanelOnMainAfterLose() {
        GameEvents.stopSignal.add(() -> {
            if (!isRewardAvailable()) return;
            tryAddPanelPopUp();
        });
    }

    private void showPanelOnMainAfterUnlock() {
        GameEvents.configSignal.add((levelSettings) -> {
            if (isRewardAvailable()){
                // Queues the popup only when the signal's flag b is set and the current level is
                // AVAILABLE_LEVEL (10).
                if (levelSettings.b){
                    Level level = GameManager.getGameScene().level;
                    if (level.levelId == FenviNiaConfigsService.AVAILABLE_LEVEL){
                        tryAddPanelPopUp();
                    }
                }
            }
        });
    }

    private void tryAddPanelPopUp(){
        EventQueue popupQueue = ServiceEvents.dataEvent;
        // Type 9 marks this popup in the queue, so repeated triggers leave at most one pending
        // entry.
        boolean exists = popupQueue.getItems().stream().anyMatch(item -> item.getType() == 9);
        if (exists){
            return;
        }

        popupQueue.add(9, action -> {
            FenviNiaPage page = new FenviNiaPage();
            // Closing the page invokes the queue action's dispose signal.
            page.getDisposeSignal().add(() -> action.getDisposeSignal().invoke());
        });
    }

    private void tryReset() {
        // A reset happens only once now reaches the start timestamp plus RESET_TIMESPAN (two
        // days).
        if (TimeUtil.now() < getNextStartTimestamp()) return;
        logger.info( "金币广告数据重置");

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(TimeUtil.now());
        // Truncates the start to local midnight, e.g. a reset at 15:30 on day N stores day N
        // 00:00, and the next reset comes at day N+2 00:00.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);

        ChainCoinTimePrefs.setStartTimestamp(instance.getTimeInMillis());
        // A claim timestamp of 0 makes getClaimColdDown negative, so a claim is allowed right
        // after the reset.
        ChainCoinTimePrefs.setClaimTimestamp(0);
        FenviNiaPrefs.setNextConfigsId(1);
        afterReset.invoke();
    }

    public long getClaimColdDown() {
        // Positive while cooling down, e.g. a claim at time t keeps the reward unavailable until t
        // + 5000 ms.
        return ChainCoinTimePrefs.getClaimTimestamp() + FenviNiaConfigsService.CLAIM_COLD_DOWN_TIME - TimeUtil.now();
    }

    public long getNextStartTimestamp() {
        return ChainCoinTimePrefs.getStartTimestamp() + FenviNiaConfigsService.RESET_TIMESPAN;
    }

    public long getResetColdDown() {
        return getNextStartTimestamp() - TimeUtil.now();
    }

    public boolean isAvailable() {
        // In debug mode the feature counts as unlocked whatever the level progress.
        if (DebugService.getDebug().isEnabled()) return true;
        return LevelManager.isLevelPassed(FenviNiaConfigsService.AVAILABLE_LEVEL);
    }

    public boolean isRewardAvailable() {
        return isAvailable()
                && FenviNiaPrefs.getNextConfigsId() <= FenviNiaConfigsService.getMaxId()
                && getClaimColdDown() <= 0;
    }

    public int remainAdCount(){
        // Counted from MAX_CLAIM_ID, not from the config table: next id 1 gives 5, and next id 6
        // gives 0.
        return MAX_CLAIM_ID + 1 - FenviNiaPrefs.getNextConfigsId();
    }
}
