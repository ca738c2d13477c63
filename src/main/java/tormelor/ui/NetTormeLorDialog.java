/*
 * Dialog for the brick-digging activity. Showing it loads the current map into a DigBoard, the
 * target panel (DoorPage) and the reward markers, and adds a per-frame ticker. Whenever the board
 * flags itself unlocked, the ticker runs stepCallback once. That callback flies newly found gems
 * to the target panel, and once every target is found it calls goToNextLevel. goToNextLevel swaps
 * in the next board, or on the last map starts claiming rewards one at a time through
 * processQueue. Input is blocked through LayerManager during each timed transition, and the shared
 * busy flag stops a level change from being scheduled twice.
 */
package tormelor.ui;

import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import com.badlogic.gdx.active.actives.netdigblocker.data.DigMapLevel;
import com.badlogic.gdx.active.actives.netdigblocker.data.DigTarget;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import scene.action.CallAction;
import callback.ActionCallback;
import app.callback.Callback;
import page.dialog.DialogPage;
import app.ui.widget.GuideMaskActor;
import app.elmetra.ElmeTraActive;
import app.input.LayerManager;
import app.ui5.ItemCard;
import app.json.SceneUtils;
import app.json.WidgetFactory;
import app.scene.ProgressBarActor;
import app.touch.TapColorListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.util2.ActorUtil;
import app.util2.Log;
import app.widget.OutlinedLabel;

/**
 * 挖砖块活动弹窗。
 */
public class NetTormeLorDialog extends DialogPage {
    Group topBox;
    Image topBoxBg;
    Group targetGroup;
    Image topBoxFront;

    Group rewardGroup;
    Image rewardGroupBg;
    Group barBox;
    Image barBoxBg, barPic;
    Group titleBox;
    Image btnHelp, btnClose2;

    DigBoard board;
    RewardBoxItem[] steps;
    DoorPage targetPanel;
    TormeLorData data;
    ProgressBarActor progressBar;
    boolean busy;

    /** 砖块动画完成回调：把新挖出的宝石飞到顶部目标上，全部找到后进入下一关。 */
    ActionCallback stepCallback = new ActionCallback() {
        @Override
        public void call() {
            if (board != null) {
                DigTarget[] targets = data.getTargets();
                float maxDelay = 0;
                for (int i = 0; i < targets.length; i++) {
                    DigTarget target = targets[i];
                    final int targetIndex = target.index; // Action.target hides target inside the CallAction below
                    if (target.found) continue;

                    target.refreshFound(data.getMapStatus());
                    if (!target.found) continue;

                    // 宝石从砖块区飞到顶部对应目标的位置。
                    Actor gem = board.getGemAt(i);
                    if (gem == null) continue;
                    Vector2 midPos = new Vector2(0, 0);
                    // Converts the gem's origin into panel coordinates before reparenting it, so
                    // the gem keeps its screen position when moved to the panel.
                    gem.localToAscendantCoordinates(panel, midPos);
                    panel.addActor(gem);
                    gem.setPosition(midPos.x, midPos.y);
                    gem.setOrigin(1);

                    Actor targetGem = targetPanel.getGem(target.index);
                    midPos.set(targetGem.getWidth() / 2, targetGem.getHeight() / 2);
                    float s = 0.7f;
                    // The gem ends at 70% of the target slot's size. For example, a 60-wide slot
                    // and a 100-wide gem give sx = 0.42.
                    float sx = targetGem.getWidth() / gem.getWidth() * s;
                    float sy = targetGem.getHeight() / gem.getHeight() * s;
                    targetGem.localToAscendantCoordinates(panel, midPos);

                    float delay = 0.2f;
                    float D = 0.2f;
                    float flyDuration = 0.3f;
                    // The steps take 0.2 + 0.2 + 0.2 + 0.3 + 0.1 + 0.2 = 1.2s in total, which is
                    // the value given to maxDelay below.
                    gem.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(1.2f, 1.2f, D),
                            Actions.moveBy(0, 20, D)),
                        Actions.moveBy(0, -5, delay),
                        Actions.moveBy(0, 5, delay),
                        Actions.moveToAligned(midPos.x, midPos.y, 1, flyDuration, Interpolation.sineOut),
                        Actions.scaleTo(1.25f, 1.25f, 0.1f),
                        Actions.scaleTo(sx, sy, 0.2f),
                        new CallAction() {
                            @Override
                            public void call() {
                                targetPanel.setFruitVisible(targetIndex, true);
                            }
                        },
                        // 最后再删除。
                        Actions.removeActor()));

                    maxDelay = 1.2f;
                }

                // busy makes sure only one transition is scheduled even if this callback runs
                // again before it fires. It is cleared again in goToNextLevel when a new board is
                // built. The wait is 1.5s if a gem flew in this call and 0.3s otherwise.
                if (data.isAllTargetsFound() && !busy) {
                    busy = true;
                    // 等宝石动画播完再进入下一关。
                    LayerManager.top().setBlocked(true);
                    NetTormeLorDialog.this.addAction(Actions.delay(maxDelay + 0.3f, new CallAction() {
                        @Override
                        public void call() {
                            LayerManager.top().setBlocked(false);
                            goToNextLevel();
                        }
                    }));
                }

            }
        }
    };

    public NetTormeLorDialog(TormeLorData data) {
        this.data = data;

        // In debug mode, a button in the top-right corner adds 10 pickaxes per click. 18 is
        // libGDX's top|right alignment. Clicks do nothing until a board exists.
        if (SceneUtils.isDebugMode()) {
            // 调试用：点击补充镐子
            ItemCard pickaxeActor = SceneUtils.createLabelButton("Pickaxe");
            panel.addActor(pickaxeActor);
            pickaxeActor.setPosition(
                getWidth() - 30,
                getHeight() - 200,
                18);
            pickaxeActor.setClickCallback(new Callback<Actor>() {
                @Override
                public void call(Actor instance) {
                    if (board != null) {
                        data.getPickaxe().increment(10);
                        board.refreshPickaxes();;
                    }
                }
            });
            
            Log.trace("AMElmeTra", "DEBUG ON");
            
        }
    }

    @Override
    protected String getLayoutPath() {
        return "pages/active/actdigblocker/pageDialogActive.json";
    }

    @Override
    protected void initContent() {
        // Looks up the widgets by the names used in the layout JSON. Each cast assumes the layout
        // gives that node the matching type.
        topBox = (Group) dialogBox.findActor("topBox");
        topBoxBg = (Image) topBox.findActor("topBoxBg");
        targetGroup = (Group) topBox.findActor("targetGroup");
        topBoxFront = (Image) topBox.findActor("topBoxFront");

        rewardGroup = (Group) topBox.findActor("rewardGroup");
        rewardGroupBg = (Image) rewardGroup.findActor("rewardGroupBg");
        barBox = (Group) rewardGroup.findActor("barBox");
        barBoxBg = (Image) barBox.findActor("barBoxBg");
        barPic = (Image) barBox.findActor("barPic");

        titleBox = (Group) dialogBox.findActor("titleBox");
        btnHelp = (Image) titleBox.findActor("btnHelp");
        btnClose2 = (Image) titleBox.findActor("btnClose");

        // The progress bar is built on top of the bar image and is later driven by updateProgress.
        progressBar = SceneUtils.addHorizon(barPic);
        btnHelp.addListener(new TapColorListener() {
            @Override
            public void onTapped(Actor widget) {
                new HelpDialog().showOnStage();
            }
        });
    }

    /**
     * Maps level ids 1..N onto 0..1. For example, with 5 levels, map 3 gives (3 - 1) / (5 - 1) =
     * 0.5. The float cast keeps the division from rounding down to an integer.
     */
    private void updateProgress(boolean animate) {
        progressBar.setProgress((float) (data.getClampedMapId() - 1) / (DigMapLevel.values().length - 1), animate);
    }

    /**
     * Claims rewards one at a time. Every item is refreshed first, then only the first claimable
     * one is claimed, and its completion callback calls this method again. The dialog closes only
     * when nothing is left to claim and the data reports every reward claimed.
     */
    private void processQueue() {
        for (RewardBoxItem item : steps)
            item.refresh();

        for (RewardBoxItem item : steps) {
            if (item.canClaim()) {
                item.claim(new ActionCallback() {
                    @Override
                    public void call() {
                        processQueue();
                    }
                });
                return;
            }
        }

        // 奖励全部领取后关闭弹窗。
        if (data.isAllClaimed()) {
            data.setHintEnded();
            tryHide(true);
        }
    }

    /** 砖块区就绪时执行一次步进回调。 */
    protected void tickIfReady() {
        if (board != null && board.isUnlocked()) {
            board.setUnlocked(false);
            stepCallback.call();
        }
    }

    @Override
    protected void playShowAnimation() {
        super.playShowAnimation();

        loadLevel();

        // add ticker to update.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                tickIfReady();
                return false;
            }
        });

        if (!data.isHintStarted())
            data.setHintStarted();

        if (data.isAvailable())
            data.setHintEnded();

        // The guide waits 0.5s so the board built by loadLevel is in place before tiles are looked
        // up.
        if (!ElmeTraActive.isGuideShown()) {
            Log.trace("AMElmeTra", "准备引导>>");
            SceneUtils.runAfterDelay(0.5f, new ActionCallback() {
                @Override
                public void call() {
                    runGuide();
                }
            });
        } else {
            Log.trace("AMElmeTra", "已经引导过了.");
        }
    }

    /**
     * Second guide step. It masks everything except an area 1.5 times the size of the target
     * brick, centered on it in root coordinates. When the mask's touch signal fires, the brick is
     * dug, the mask is removed and the guide is recorded as shown.
     */
    final void showGuideArrow(final Image target) {
        GuideMaskActor mask = new GuideMaskActor();
        mask.rawTarget = true;
        panel.addActor(mask);

        Vector2 endPos = SceneUtils.localToRootCoordinates(target, new Vector2(target.getWidth() / 2, target.getHeight() / 2));
        mask.setTargetArea(endPos.x, endPos.y,
            target.getWidth() * 1.5f,
            target.getHeight() * 1.5f);
        mask.outsideTouchSignal = event -> {
            board.onTileTouched(target);
            mask.remove();
            // 设置已经引导过
            ElmeTraActive.markGuideShown();
            Log.trace("AMElmeTra", "引导砖块完成.");
        };
    }

    private void loadLevel() {
        int mapId = data.getMapId();
        // An id below 1 is reset. If it still falls outside 1..levels, no board is built and board
        // stays null, which the callbacks check for.
        if (mapId < 1) {
            data.resetMapId();
            mapId = data.getMapId();
        }

        if (mapId <= 0 || mapId > DigMapLevel.values().length) {
            return;
        }

        DigMapLevel level = DigMapLevel.values()[mapId - 1];
        board = new DigBoard(level.width, level.height, data, stepCallback);
        board.buildBoard();
        placeBoard();
        rebuildTarget();

        int stepNum = data.getRewards().size();
        steps = new RewardBoxItem[stepNum];
        float rewardX = barBox.getX();
        // Reward markers are spread evenly across the bar, with the first at its left edge and the
        // last at its right. For example, a 400-wide bar with 5 rewards places them 100 apart.
        // Each marker is centered on the bar's vertical middle.
        float space = barBox.getWidth() / (stepNum - 1);
        float rewardY = barBox.getY(1);
        for (int i = 1; i <= stepNum; i++) {
            RewardBoxItem item = new RewardBoxItem(data, i);
            steps[i - 1] = item;
            rewardGroup.addActor(item);
            item.setPosition(rewardX, rewardY, 1);
            rewardX += space;
        }

        updateProgress(true);
    }

    /**
     * First guide step. It picks an unfound small target and needs both the brick at its position
     * and the brick one row further (y + 1). If either is missing, the guide is marked shown and
     * skipped, so it is not retried.
     */
    private void runGuide() {
        Log.trace("AMElmeTra", "开始引导处理..");
        DigTarget target = data.findUnfoundSmallTarget();
        if (target == null) {
            ElmeTraActive.markGuideShown();
            Log.trace("AMElmeTra", "没有有效的引导水果,跳过引导.");
            return;
        }
        Image topBrick = board.getTileAt(target.x, target.y);
        Image target1 = topBrick;
        Image nextTarget = board.getTileAt(target.x, target.y + 1);

        if (topBrick == null || nextTarget == null) {
            ElmeTraActive.markGuideShown();
            Log.trace("AMElmeTra", "没有有效的引导水果,跳过引导.");
            return;
        }

        // 至少要有两次机会来破坏它
        if (data.getPickaxe().getValue() < 2) {
            data.getPickaxe().setValue(2);
            board.refreshPickaxes();
        }

        GuideMaskActor mask = new GuideMaskActor();
        mask.rawTarget = true;
        panel.addActor(mask);
        Vector2 sourcePos = SceneUtils.localToRootCoordinates(target1, new Vector2(target1.getWidth() / 2, target1.getHeight() / 2));
        float tw = target1.getWidth();
        mask.setTargetArea(sourcePos.x, sourcePos.y, tw * 1.5f, target1.getHeight() * 1.5f);
        // The hint label is centered horizontally and placed 200 units above the first brick. It
        // stays until GuideStepCallback removes it.
        OutlinedLabel labelFindGem = WidgetFactory.addTitleLabel(panel, GameStrings.guideFindGem, 300, 40,
            panel.getWidth() / 2, sourcePos.y + 200);

        final Image finalNextTarget = nextTarget;
        // Tapping digs the first brick, then waits 0.4s before GuideStepCallback removes the hint
        // and runs showGuideArrow on the second brick.
        mask.outsideTouchSignal = event -> {
            board.onTileTouched(target1);
            mask.remove();
            SceneUtils.runAfterDelay(0.4f, new GuideStepCallback(NetTormeLorDialog.this, labelFindGem, finalNextTarget));
        };
    }

    /**
     * The old panel slides 500 up over 0.2s and is removed. The new one is centered, shifted 500
     * up, and slides down into place over the same time.
     */
    private void rebuildTarget() {
        Actor lastTarget = targetPanel;
        if (lastTarget != null)
            lastTarget.addAction(Actions.sequence(
                Actions.moveBy(0, 500, 0.2f, Interpolation.sineOut),
                Actions.removeActor()));
        targetPanel = new DoorPage(data);
        targetGroup.addActor(targetPanel);
        ActorUtil.centerOn(targetPanel, targetGroup);
        targetPanel.moveBy(0, 500);
        targetPanel.addAction(
            Actions.moveBy(0, -500, 0.2f, Interpolation.sineOut));
    }

    private void goToNextLevel() {
        // restartMap runs first, so a map id past the last level means the final map is done.
        data.restartMap();
        // The old board breaks all its tiles. After 0.4s it slides down by its top plus 100, which
        // moves it fully below its start, and is then removed.
        board.breakAllTiles();
        board.addAction(Actions.sequence(
            Actions.delay(0.4f),
            Actions.moveBy(0, -board.getTop() - 100, 0.3f),
            Actions.removeActor()));

        // 已经是最后一关：旧地图退场后开始领取奖励。
        if (data.getMapId() > DigMapLevel.values().length) {
            LayerManager.top().setBlocked(true);
            addAction(Actions.delay(0.6f, new CallAction() {
                @Override
                public void call() {
                    LayerManager.top().setBlocked(false);
                    processQueue();
                }
            }));
            return;
        }

        rebuildTarget();

        busy = false;
        DigMapLevel level = data.getCurrentMap();
        // The new board starts offset down by the same distance. After 0.8s, once the old board
        // has left, it slides up into place over 0.3s.
        board = new DigBoard(level.width, level.height, data, stepCallback);
        board.buildBoard();
        placeBoard();
        float sx = -board.getTop() - 100;
        board.moveBy(0, sx);
        board.addAction(Actions.sequence(
            Actions.delay(0.8f),
            Actions.moveBy(0, -sx, 0.3f)));

        // Input stays blocked for 2s, covering the entrance animation, before any reward is
        // claimed.
        updateProgress(false);
        // 入场动画播完后再处理奖励领取。
        LayerManager.top().setBlocked(true);
        addAction(Actions.delay(2f, new CallAction() {
            @Override
            public void call() {
                LayerManager.top().setBlocked(false);
                processQueue();
            }
        }));

    }

    private void placeBoard() {
        dialogBox.addActor(board);
        // Centers the board horizontally. Its vertical center is halfway between 0 and 150 below
        // topBox's bottom. For example, if topBox.y is 1000, the center is at 425.
        board.setPosition(getWidth() / 2, (topBox.getY() - 150) / 2, 1);
    }

}
