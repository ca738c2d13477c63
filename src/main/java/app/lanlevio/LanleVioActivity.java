/*
 * Runs a net activity whose rewards follow level results, with the pending reward amount in a
 * static field shared by the handlers. A start trigger clears that amount and resets the round
 * once the hint has started. A won level stores the current ult value and grants tokens, and a
 * later config signal plays a reward-row animation for the stored amount. reset hooks a settlement
 * listener that shows the start-hint dialog at most once before letting settlement continue.
 */
package app.lanlevio;

import registry.ActivityRegistry;
import app.registry.ActivityType;

import app.activity.NetActivityManager;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.dialog.BaseDialog;
import app.game.GameSession;
import app.json.FeatureConfig;
import app.json.SceneUtils;
import app.layer.MainLayer;
import app.lucky.LuckyActivity;
import app.lucky2.StartHintDialog;
import app.popup.ShowHideTrigger;
import app.ranking.ActiveConfigs;

import completion.Completion;

import com.badlogic.gdx.data.Callback;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.scenes.scene2d.Actor;

import servertime.ServerTime;

import util.events.ValueListener;

/**
 * 幸运活动的网络管理器，响应关卡开始与结束事件。
 * <p>
 * 关卡胜利时记录待发放的奖励，并在之后展示奖励飞入动画。
 *
 * @see app.lucky.LuckyActivity
 */
public class LanleVioActivity extends NetActivityManager<LuckyActivity> {

    public static final int[] rewardCounts = new int[]{1, 5, 10};
    /**
     * Set by handleEvent on a win, cleared by handleTrigger and read by grantLuckyRewards. Because
     * it is static, every instance shares it.
     */
    static int pendingReward = 0;
    public LanleVioActivity() {
        super("AMNetLucky", "ANetLucky_", FeatureConfig.Feature.ActiveNetLucky.availableLevel);
        // Every config signal tries to play the reward animation, whatever level settings it
        // carries.
        GameEvents.configSignal.add(levelSettings -> grantLuckyRewards());
    }

    public static int getRemainingLucky() {
        // Current ult value of the registered instance's active data, or 0 when there is no data.
        return ActivityRegistry.getLanleVio().getPendingRewards();
    }

    // 当前活动数据是否存在
    public static boolean hasLanleVio(){
        return ActivityRegistry.getLanleVio().hasPendingNet();
    }

    /**
     * True as soon as active data exists. Otherwise it falls back to the data fetched with false
     * and returns whether that data is claimable.
     */
    public static boolean canPlayLucky(){
        if(hasLanleVio()){
            return true;
        }
        LuckyActivity data = ActivityRegistry.getLanleVio().getActiveData(false);
        if(data != null){
            return data.isClaimable();
        }

        return false;
    }

    public static void grantLuckyRewards(){
        LuckyActivity activeData = ActivityRegistry.getLanleVio().getActiveData(true);
        // Shows nothing unless the activity is active now, not fully claimed and has a positive
        // pending reward.
        if(activeData != null && activeData.isActiveNow() && !activeData.isAllClaimed()){
            if (pendingReward > 0){
                SceneUtils.showRewardRow(
                        "AMNetLucky",
                        "images/texture2d/activity/actLucky/lhj-huobi.png",
                        pendingReward,
                        3,
                        new Callback<MainLayer, Actor>() {
                            @Override
                            public Actor call(MainLayer mainLayer) {
                                // The reward row flies toward the panel of the main UI's current
                                // view.
                                return mainLayer.getMainUi().getCurrent().getPanel();
                            }
                        },
                        effect -> {
                            // Disposes the effect when the animation calls back. A null effect is
                            // ignored.
                            if(effect != null){
                                effect.getDisposeSignal().invoke();
                            }
                        });
            }
        }
    }

    private int getPendingRewards() {
        LuckyActivity data = getActiveData(true);
        if (data != null) {
            return data.getCurrentUltValue();
        }
        return 0;
    }

    private boolean hasPendingNet() {
        return getActiveData(true) != null;
    }

    @Override
    protected LuckyActivity parseConfig(ActiveConfigs config) {
        LuckyActivity act = new LuckyActivity(this, config);
        // A config that fails to load yields null instead of an activity.
        if(act.isLoaded())
            return act;

        return null;
    }

    @Override
    public void handleTrigger(GameSession session, boolean isPreparing) {
        LuckyActivity activeData = getActiveData(true);
        // Only rounds whose start hint has been shown are reset here, and the pending reward is
        // cleared with them.
        if(activeData != null && activeData.isHintStarted()){
            pendingReward = 0;
            activeData.resetOnNewRound();
        }
    }

    @Override
    public void handleEvent(final GameSession session, boolean isSuccess, LevelSettings params) {
        if (isSuccess){
            LuckyActivity activeData = getActiveData(true);
            // A win counts toward the activity only after the start hint has been shown.
            if(activeData != null && activeData.isHintStarted()){
                pendingReward = activeData.getCurrentUltValue();
                activeData.grantTokens();
            }
        }
    }

    @Override
    public ActivityType getPanel() {
        return ActivityType.ActLucky;
    }

    @Override
    public String getLogTag() {
        return "AMNetLucky";
    }

    /**
     * 注册结算事件监听器，结算时显示活动弹窗。
     */
    @Override
    public void reset() {
        // Registered under 9 on the data event, so every settlement passes through showEndPopup.
        ServiceEvents.dataEvent.add(9, new ValueListener<Completion>() {
            @Override
            public void invoke(Completion ctx) {
                showEndPopup(ctx);
            }
        });
    }

    /**
     * 配置解析完成后刷新当前活动数据。
     */
    @Override
    protected void onDataUpdated() {
        activeData.syncStartTime();
    }

    /**
     * 显示大转盘活动的结束弹窗。
     * <p/>
     * 如果活动可用且有效并且尚未开始，显示启动提示，
     * 提示关闭后调用完成回调；否则直接调用完成回调。
     *
     * @param ctx 结算上下文，触发完成回调
     */
    protected void showEndPopup(final Completion ctx) {
        // The hint shows only while the activity is available, its data exists, it is active at
        // server time and its hint has not started.
        if (isAvailable() && activeData != null && ((LuckyActivity)activeData).isActiveAt(ServerTime.now()) && !activeData.isHintStarted()) {
            BaseDialog dialog = new StartHintDialog(activeData);
            dialog.showOnStage();
            // Marking the hint started right away sends later settlements to the else branch.
            activeData.setHintStarted();
            // Dialog 回调入口
            if (ctx != null) {
                dialog.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, new ValueListener<BaseDialog>() {
                    @Override
                    public void invoke(BaseDialog baseDialog) {
                        // Settlement resumes only after the dialog has hidden.
                        ctx.getDisposeSignal().invoke();
                    }
                }));
            }
        } else if (ctx != null) {
            // With no dialog to show, settlement resumes at once.
            ctx.getDisposeSignal().invoke();
        }
    }
}
