/*
 * Plays the level-start target banner. showTarget puts an untouchable group on the stage with a
 * transparent black overlay and a full-width background, then picks a builder from the goal type
 * of the GoalController bean. Goals other than the gold worker also get a "Target" header, which
 * fades out with the background. After 1.25 s the completion's dispose signal fires, the
 * gold-worker goal may fly an image to its box in the game world, and the group is removed 0.2 s
 * later. The clear-all builder also flies its text and icon into the HUD level bar before showing
 * the real ones.
 */
package app.dialog2;

import app.actions.MoveAction;
import app.audio.GameManager;
import app.audio.GoalController;
import app.audio.ResourceManager;
import app.ball.BallType;
import completion.Completion;
import app.dialog.BaseGame;
import app.item.ItemIconFactory;
import app.leaderboard.ApplicationBeanContextHolder;
import app.loader.UiLoader;
import app.math.FloatMax;
import app.model.LevelTargetType;
import app.model.TargetCounter;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.json.EventRegistry;
import app.json.SceneUtils;
import app.json.SizeUtil;
import app.json.TimeFormat;
import app.json.WidgetFactory;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class TargetPanels {
    private static void buildClearAllTarget(Group group) {
        OutlinedLabel propText = LabelFactory.createOutlinedLabel("Clear All", Palette.PALETTE_19, Palette.PALETTE_23, 1.2f);
        Image propImg = ResourceManager.newCachedImage("images/game/ingame/ui/mode/clearAll.png");
        Vector2 propImgSize = SizeUtil.fitSize(propImg, 64, 64);
        propImg.setSize(propImgSize.x, propImgSize.y);

        // Container and layout
        Group target = new Group();
        // The width is text plus icon plus a 20 gap. The icon is aligned with 8 and the text with
        // 16, so they sit at opposite ends with the gap between them.
        target.setWidth(propText.getWidth() + propImg.getWidth() + 20);
        target.setHeight(Math.max(propText.getHeight(), propImg.getHeight()));

        target.addActor(propImg);
        AlignUtils.align(propImg, 8);
        target.addActor(propText);
        AlignUtils.align(propText, 16);
        group.addActor(target);
        // The container must be placed before the coordinate conversions below, which are taken
        // relative to it.
        AlignUtils.align(target, 1);


        // The HUD time label is hidden and its centre is converted into the container's
        // coordinates. After 0.35 s the text moves there and takes the label's size over 0.5 s,
        // then the real label is shown and the flying text is removed.
        IngameHud.LevelProgress levelBar = IngameHud.getInstance().getLevelBar();
        OutlinedLabel timeLabel = levelBar.getTimeLabel();
        timeLabel.setVisible(false);
        Vector2 outOnStage = AlignUtils.localToActorCoords(timeLabel, 1, propText.getParent());
        propText.addAction(Actions.sequence(Actions.delay(0.35f), 
            Actions.parallel(Actions.moveToAligned(outOnStage.x, outOnStage.y, 1, 0.5f), Actions.sizeTo(timeLabel.getWidth(), timeLabel.getHeight(), 0.5f)), 
            ActionFactory.runOnAct(() -> timeLabel.setVisible(true)), Actions.removeActor()));

        // The same flight is run for the icon, which lands on the HUD clear icon and then reveals
        // it.
        Image clearAll = levelBar.getClearIcon();
        clearAll.setVisible(false);
        Vector2 outOnStage2 = AlignUtils.localToActorCoords(clearAll, 1, propImg.getParent());
        propImg.addAction(Actions.sequence(Actions.delay(0.35f),
            Actions.parallel(Actions.moveToAligned(outOnStage2.x, outOnStage2.y, 1, 0.5f), Actions.sizeTo(clearAll.getWidth(), clearAll.getHeight(), 0.5f)),
            ActionFactory.runOnAct(() -> clearAll.setVisible(true)), Actions.removeActor()));
    }

    private static void buildGoldWorkerTarget(Group group) {
        // When called from showTarget the group's children are [blackCover, bgTarget], so index 1
        // removes the background image before the gold-worker layout is loaded into the group.
        group.removeActorAt(1, false);
        UiLoader.load("pages/main/goldenWorker/pageStartHint.json", group, null, false);
        ((OutlinedLabel) group.findActor("lbTargetCount")).setText("" + ApplicationBeanContextHolder.getBean(GoalController.class).getLevel().getTime());
    }

    private static void buildTimeTarget(GoalController.TimeGoal goal, Group group) {
        OutlinedLabel propText = LabelPresets.createHeaderTextScaled("Survive in time:", 2);
        // The total time is converted from seconds to milliseconds for TimeFormat, so 90 becomes
        // 90000.
        long second = TimeUnit.SECONDS.toMillis(goal.getTotalTime());
        OutlinedLabel timeText = LabelPresets.createHeaderTextScaled(TimeFormat.format(second), 2);

        // Create timer icon
        final int IMG_TARGET_SIZE = 64;
        Image timeImg = ResourceManager.newCachedImage("images/game/ingame/ui/mode/time.png");
        Vector2 timeImgSize = SizeUtil.fitSize(timeImg, IMG_TARGET_SIZE, IMG_TARGET_SIZE);
        timeImg.setSize(timeImgSize.x, timeImgSize.y);

        // Container and layout
        Group target = new Group();
        // The width is the sum of the three parts plus 15; the height is the tallest of them. The
        // icon is pinned just right of the text with a 7.5 offset, and the time value sits at the
        // right edge.
        target.setWidth(propText.getWidth() + timeImg.getWidth() + timeText.getWidth() + 15);
        target.setHeight(FloatMax.max(propText.getHeight(), timeImg.getHeight(), timeText.getHeight()));

        target.addActor(propText);
        AlignUtils.align(propText, 8);
        target.addActor(timeImg);
        AlignUtils.alignToOffset(timeImg, 8, propText, 16, 7.5f, 0);
        target.addActor(timeText);
        AlignUtils.align(timeText, 16);
        group.addActor(target);
        AlignUtils.align(target, 1);
    }

    private static void buildCollectTarget(Group group) {
        // Create text item
        OutlinedLabel propText = LabelPresets.createHeaderTextScaled("Collect:", 2);
        // The count of targets per ball type for the current level drives one icon per map entry.
        Map<BallType, Integer> ballTypeMap = TargetCounter.countTargets(ApplicationBeanContextHolder.getBean(GoalController.class).getLevel());


        // Create prop item with quantity
        Table horizontalGroup = new Table();
        Set<BallType> ballTypes = ballTypeMap.keySet();
        BallType[] ballTypesArr = ballTypes.toArray(new BallType[0]);
        final int BALL_ITEM_SIZE = 96;
        // The width is n items of 96 plus n+1 gaps of 10. For example, 3 types give 288 + 40 =
        // 328, and an empty map gives 10. The height is 65% of the group's height.
        horizontalGroup.setSize(ballTypesArr.length * BALL_ITEM_SIZE + (ballTypesArr.length + 1) * 10, group.getHeight() * 0.65f);
        for (int i = 0; i < ballTypesArr.length; ++i) {
            BallType type = ballTypesArr[i];
            Group item = ItemIconFactory.create(type, BALL_ITEM_SIZE, BALL_ITEM_SIZE);

            OutlinedLabel count = LabelFactory.createOutlinedLabel(ballTypeMap.get(type) + "", Palette.PALETTE_19, Palette.PALETTE_23, 1.2f);
            // The count label covers the icon's width and 75% of its height, and is aligned with
            // 16 and moved down by 15% of the icon height.
            count.setSize(item.getWidth(), item.getHeight() * 0.75f);
            count.setAlignment(16);
            item.addActor(count);
            AlignUtils.alignToActorOffset(count, item, 20, 0, item.getHeight() * (-0.15f));
            horizontalGroup.add(item);
            // Index 0 takes the first branch even when it is also the last, so a single ball type
            // gets only the left padding.
            if (i == 0) {
                horizontalGroup.padLeft(10);
            } else if (i == ballTypesArr.length - 1) {
                horizontalGroup.padRight(10);
            }
        }
        // The table is invalidated so it lays out the newly added cells.
        horizontalGroup.invalidate();

        // Container and layout
        Group target = new Group();
        // There is no gap between the text and the table here, unlike the other builders.
        target.setWidth(propText.getWidth() + horizontalGroup.getWidth());
        target.setHeight(Math.max(propText.getHeight(), horizontalGroup.getHeight()));

        target.addActor(propText);
        AlignUtils.align(propText, 8);
        target.addActor(horizontalGroup);
        AlignUtils.align(horizontalGroup, 16);
        group.addActor(target);
        AlignUtils.align(target, 1);
    }

    public static void showTarget(Completion completion) {
        // Create targetGroup container
        final Group targetGroup = new Group();
        // The group is added to the stage before the builders run, because they align children to
        // it and convert coordinates through it.
        BaseGame.getStage().addActor(targetGroup);
        EventRegistry.register(targetGroup);
        targetGroup.setTouchable(Touchable.disabled);

        // Create black overlay
        Actor blackCover = WidgetFactory.createBlackOverlay();
        // The overlay starts fully transparent.
        blackCover.getColor().a = 0;
        targetGroup.addActor(blackCover);

        // Background
        Image bgTarget = ResourceManager.newCachedImage("images/game/ingame/ui/targetBackground.png");
        bgTarget.setWidth(EventRegistry.getScreenWidth());
        targetGroup.addActor(bgTarget);
        AlignUtils.align(bgTarget, 1);

        GoalController.Goal goal = ApplicationBeanContextHolder.getBean(GoalController.class).getGoal();
        // Goal types outside these four cases build no content but still get the "Target" header
        // below.
        switch (goal.getType()) {
            case TIME:
                buildTimeTarget((GoalController.TimeGoal) goal, targetGroup);
                break;
            case COLLECT:
                buildCollectTarget(targetGroup);
                break;
            case GOLD_WOKER:
                buildGoldWorkerTarget(targetGroup);
                break;
            case CLEAR_ALL:
                buildClearAllTarget(targetGroup);
                break;
        }

        if (goal.getType() != LevelTargetType.GOLD_WOKER) {
            // Background TARGET text
            Image bgText = ResourceManager.newCachedImage("images/game/ingame/ui/targetLabelBackground.png");
            targetGroup.addActor(bgText);
            AlignUtils.alignToOffset(bgText, 4, bgTarget, 2, 0, -7.5f);
            OutlinedLabel lbText = LabelPresets.createHeaderTextScaled("Target", 2);
            lbText.setSize(bgText.getWidth() * 0.575f, bgText.getHeight() * 0.8f);
            targetGroup.addActor(lbText);
            AlignUtils.alignToActor(lbText, bgText, 1);
            // After 0.15 s the background, the header art and the header text all fade to 0 over
            // 0.35 s, so they are gone by 0.5 s.
            bgTarget.addAction(Actions.sequence(Actions.delay(0.15f), Actions.alpha(0, 0.35f)));
            bgText.addAction(Actions.sequence(Actions.delay(0.15f), Actions.alpha(0, 0.35f)));
            lbText.addAction(Actions.sequence(Actions.delay(0.15f), Actions.alpha(0, 0.35f)));
        }

        // Run the callback, then remove targetGroup
        targetGroup.addAction(ActionFactory.delay(1.25f, () -> {
            // The completion's dispose signal fires before the gold-worker flight and the group's
            // removal.
            completion.getDisposeSignal().invoke();
            if (goal.getType() == LevelTargetType.GOLD_WOKER) {
                Actor ori = GameManager.getGameLayer().getEffects().findActor("GOLD_WORKER_TARGET_BOX");
                if (ori != null) {
                    // An image is looked up by name in the group; its origin is converted into the
                    // coordinates of the group's parent, and it is moved into the game world at
                    // that position.
                    Image copy = (Image) targetGroup.findActor("");
                    // The shared scratch vector is read right away, before any other code can
                    // reuse it.
                    Vector2 stage2 = SceneUtils.scratchVector;
                    stage2.set(0, 0);
                    copy.localToAscendantCoordinates(targetGroup.getParent(), stage2);
                    GameManager.getGameWorld().addActor(copy);
                    copy.setPosition(stage2.x, stage2.y);

                    // The centre of the target box is converted into the copy's new parent space
                    // as the end point of a 0.2 s sineIn move, after which the copy is removed.
                    Vector2 center = new Vector2(ori.getWidth() / 2, ori.getHeight() / 2);
                    ori.localToAscendantCoordinates(copy.getParent(), center);
                    copy.addAction(Actions.sequence(MoveAction.create(new Vector2(-100, 0), center, 0.2f, com.badlogic.gdx.math.Interpolation.sineIn), Actions.removeActor()));
                }
            }
            // The 0.2 s delay matches the copy's flight time before the whole banner is removed.
            targetGroup.addAction(Actions.sequence(Actions.delay(0.2f), Actions.removeActor()));
        }));
    }
}
