/*
 * Win-streak dialog that loads its layout from JSON, drifts two clouds endlessly, ticks a
 * countdown each second and builds a vertically scrolling column of level buttons in rows of three
 * between empty header and footer rows. Each reward is attached to the level equal to its from
 * value, with a multiplier that grows per quarter of the reward list. On show it either plays a
 * first-time leaf reveal or centres on the avatar and moves it from the hint pass level to the
 * real pass level. It then offers reached, unclaimed rewards one confirm dialog at a time and
 * keeps keepOnBack set until none is left.
 */
package app.winstreak2;

import activity.WinStreakActivity;
import app.actions.TimedAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.dialog.BaseDialog;
import app.json.ConfirmDialog;
import app.json.TimeFormat;
import app.loader.UiLoader;
import app.touch.TapColorListener;
import app.util2.ActorUtil;
import app.util2.RandomUtil;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.ProfileService;
import layout.LayoutConfig;
import scene.action.CallAction;
import servertime.ServerTime;
import ui.json.ActorStyleRegistry;

public class WinStreakDialog extends BaseDialog {

    /**
     * Shared state read by every step: pass level, hint pass level (where the avatar is placed on
     * open), claimed rewards, the start-show flag and the sorted reward list.
     */
    WinStreakActivity activity;

    Group bgGroup;
    Image bgColorPic;
    Image bgPic;

    Group bgCloudsGroup;
    Image cloud1;
    Image cloud2;
    Image moon;

    Group centerGroup;
    Image frontClouds;

    Group titleBox;
    Image titleBg;
    OutlinedLabel lbHelp;
    Image btnClose;

    Group timeBox;
    Image timeBoxBg;
    Image iconTime;
    OutlinedLabel lbTime;

    Group contentGroup;
    ScrollPane scrollPane;
    Group avatarGroup;

    WinStreakBoxGroup rows[];
    /**
     * Indexed by level minus one and filled by buildLevels; getLevelY and the reward loops depend
     * on that mapping.
     */
    WinStreakLevelButton levels[];
    /**
     * Collects style entries during loading; layoutContent applies them, including the fill style
     * given to the scroll pane.
     */
    ActorStyleRegistry registry = new ActorStyleRegistry();


    public WinStreakDialog(WinStreakActivity activity) {
        this.removeOnHide = true;
        this.activity = activity;

        UiLoader.load("pages/active/actwinstreak/pageDialogWinStreak.json", this.panel, registry, false);

        bgGroup = findActor("bgGroup");
        bgColorPic = bgGroup.findActor("bgColorPic");
        bgPic = bgGroup.findActor("bgPic");

        bgCloudsGroup = findActor("bgCloudsGroup");
        cloud1 = bgCloudsGroup.findActor("cloud1");
        cloud2 = bgCloudsGroup.findActor("cloud2");
        moon = bgCloudsGroup.findActor("moon");

        centerGroup = findActor("centerGroup");
        frontClouds = findActor("frontClouds");


        titleBox = findActor("titleBox");
        titleBg = titleBox.findActor("titleBg");
        lbHelp = titleBox.findActor("lbHelp");
        btnClose = titleBox.findActor("btnClose");
        timeBox = titleBox.findActor("timeBox");
        timeBoxBg = timeBox.findActor("timeBoxBg");
        iconTime = timeBox.findActor("iconTime");
        lbTime = timeBox.findActor("lbTime");



        randomizeCloud(cloud1);
        randomizeCloud(cloud2);
        // Each cloud action returns false, so it never finishes. Once the cloud's right edge
        // passes x 0, the cloud is re-randomised, moved to the dialog's right edge and given a new
        // speed; cloud2 uses twice cloud1's speed range.
        cloud1.addAction(new Action() {
            float speed = RandomUtil.randomFloat(100, 200);
            @Override
            public boolean act(float delta) {
                cloud1.moveBy(-speed * delta, 0);
                if (cloud1.getRight() < 0) {
                    randomizeCloud(cloud1);
                    cloud1.setX(getWidth());
                    speed = RandomUtil.randomFloat(100, 200);
                }
                return false;
            }
        });
        cloud2.addAction(new Action() {
            float speed = RandomUtil.randomFloat(200, 400);
            @Override
            public boolean act(float delta) {
                cloud2.moveBy(-speed * delta, 0);
                if (cloud2.getRight() < 0) {
                    randomizeCloud(cloud2);
                    cloud2.setX(getWidth());
                    speed = RandomUtil.randomFloat(200, 400);
                }
                return false;
            }
        });

        btnClose.addListener(new TapColorListener() {
            @Override
            public void onTapped(Actor actor) {
                tryHide(true);
            }
        });
        // Once the end time has passed, the label switches to the end string, the activity is
        // marked hint-ended, and setFinished(true) ends further ticks.
        lbTime.addAction(new TimedAction(1) {
            @Override
            public void onInterval() {
                long now = ServerTime.now();
                long endTime = activity.getEndTime();
                if (endTime > now) {
                    lbTime.setText(TimeFormat.format(endTime - now));
                } else {
                    lbTime.setText(GameStrings.end);
                    activity.setHintEnded();
                    setFinished(true);
                }
            }
        });

        contentGroup = ActorUtil.createGroup();
        // This size is temporary; buildLevels then replaces the height with the full column
        // height.
        contentGroup.setSize(centerGroup.getWidth(), centerGroup.getHeight());

        // Must run before the scroll pane wraps the content and before getLevelY, which reads
        // levels.
        buildLevels();
        scrollPane = new ScrollPane(contentGroup);
        centerGroup.addActor(scrollPane);
        registry.setStyle(scrollPane, LayoutConfig.fill());
        scrollPane.setSize(centerGroup.getWidth(), centerGroup.getHeight());
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setOverscroll(false, false);
        // Laying out now computes the pane's scroll limits from the final content size before
        // playShowAnimation sets a scroll position.
        scrollPane.layout();

        avatarGroup = ActorUtil.createGroup();
        Actor avatarActor = ResourceManager.newCachedImage(ProfileService.getAvatarTexturePath());
        Interpolation g = Interpolation.sine;
        // Bobs 15 units up and down, one second each way with sine easing, without end.
        avatarActor.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 15f, 1f, g), Actions.moveBy(0, -15f, 1f, g))));

        avatarGroup.setSize(avatarActor.getWidth(), avatarActor.getHeight());
        avatarGroup.addActor(avatarActor);
        contentGroup.addActor(avatarGroup);
        // Centred at x 95 on the hint pass level, so the avatar opens where it was last left and
        // animateToCurrent can move it on.
        avatarGroup.setPosition(95, getLevelY(activity.getHintPassLevel().getValue()), 1);

        // 奖励倍数按奖励总数的四分之一逐级递增
        int rows = activity.getRewards().size / 4;
        // With fewer than four rewards, the divisor clamps to 1, so each reward gets its 1-based
        // index as multiplier.
        if (rows < 1) {
            rows = 1;
        }

        int i = 0;
        while (i < activity.getRewards().size) {
            com.badlogic.gdx.data.RewardGroup rewardGroup = activity.getRewards().get(i);
            // i is incremented before dividing; with 8 rewards and rows 2, positions run
            // 0,1,1,2,2,3,3,4. Each from must be between 1 and the last reward's from, which sets
            // the level count.
            levels[rewardGroup.from - 1].setReward(rewardGroup, ++i / rows);
        }


    }

    /**
     * Does nothing when the hint already equals the pass level. Otherwise it stores the pass level
     * as the new hint before animating, so a later open starts the avatar at the new level.
     */
    private void animateToCurrent() {
        if (activity.getHintPassLevel().getValue() != activity.getPassLevel().getValue()) {

            activity.getHintPassLevel().setValue(activity.getPassLevel().getValue());

            float targetY = getLevelY(activity.getHintPassLevel().getValue());
            keepOnBack = true;
            // 头像移动到当前关卡并滚动内容
            this.avatarGroup.addAction(Actions.sequence(
                    Actions.moveBy(0, targetY - avatarGroup.getY(1), 0.2f),
                    new CallAction() {
                        @Override
                        public void call() {
                            refreshAndShowNext();
                        }
                    }
            ));

            // Runs 0.22 s, a little past the 0.2 s avatar move, and re-centres on the avatar every
            // frame so the view follows it to its end position.
            this.scrollPane.addAction(new Action() {

                float time = 0.22f;
                @Override
                public boolean act(float delta) {
                    // ScrollPane measures scrollY from the top while actor y runs from the bottom.
                    // With content 3000, pane 1000 and avatar centre 2000, scrollY is 3000 - 500 -
                    // 2000 = 500, which puts the avatar mid-pane.
                    scrollPane.setScrollY(contentGroup.getHeight() - scrollPane.getHeight() / 2f - avatarGroup.getY(1));
                    scrollPane.updateVisualScroll();
                    // Returns true once the time has run out, which removes the action.
                    return (time -= delta) < 0;
                }
            });
        }

    }

    private void showNextReward() {
        int passLevel = activity.getPassLevel().getValue();
        WinStreakLevelButton levelToShow = null;
        // Levels are in ascending order, so the lowest reached, unclaimed reward is offered first.
        // Levels without a reward are skipped.
        for (WinStreakLevelButton level : levels) {
            if (level.getReward() == null || activity.isClaimed(level.getReward().from) || passLevel < level.getReward().from) {
                continue;
            }
            levelToShow = level;
            break;
        }
        if (levelToShow != null) {
            showReward(levelToShow);
        } else {
            keepOnBack = false;
        }
    }

    private void showReward(WinStreakLevelButton levelToShow) {
        // The first callback claims the reward at its from level. The second chains back to
        // showNextReward, so qualifying rewards are offered one after another until none is left
        // and keepOnBack is cleared.
        ConfirmDialog.show(levelToShow.getRewardView(), () -> {
            activity.claim(levelToShow.getRewardView().getData().from);
        }, () -> {
            // 如果领取后还有未领取的，弹出领取提示
            showNextReward();
        });
    }

    /**
     * Below 1 returns 80 units under the first button; from levels.length upward clamps to the
     * last button. With 10 levels, level 12 uses levels[9] and level 0 uses levels[0] minus 80.
     */
    private float getLevelY(int level) {
        if (level < 1) {
            return levels[0].getScreenY() - 80;
        }
        if (level >= levels.length) {
            return levels[levels.length - 1].getScreenY();
        }
        return levels[level - 1].getScreenY();
    }

    /**
     * Stacks an empty header at y -250, then rows upward from its top, then an empty footer, all
     * at x 150. The level count is the last reward's from.
     */
    private void buildLevels() {
        Actor headerBox = new WinStreakBoxGroup(0, 0);
        contentGroup.addActor(headerBox);
        headerBox.setPosition(150, -250);

        float y = -250 + headerBox.getHeight();

        int levelCount = activity.getRewards().peek().from;
        // Ceiling division by three: 10 levels give 4 rows, the last holding 10 - 9 = 1 level.
        int rowCount = levelCount / 3 + (levelCount % 3 == 0 ? 0 : 1);

        rows = new WinStreakBoxGroup[rowCount];
        levels = new WinStreakLevelButton[levelCount];

        float height = y;
        int level = 1;
        for (int i = 0; i < rowCount; i++) {
            WinStreakBoxGroup boxGroup;
            if (i < rowCount - 1) {
                boxGroup = new WinStreakBoxGroup(level, 3);
                levels[level - 1] = boxGroup.getLevels()[0];
                levels[level] = boxGroup.getLevels()[1];
                levels[level + 1] = boxGroup.getLevels()[2];
                level += 3;
                height += boxGroup.getHeight();
            } else {
                boxGroup = new WinStreakBoxGroup(level, levelCount - i * 3);
                // The last row adds only up to the top of its final button instead of its full
                // height, then the footer's height is added.
                height += boxGroup.getLevels()[boxGroup.getLevels().length - 1].getTop();
                for (int j = 0; j < boxGroup.getLevels().length; j++) {
                    levels[level - 1 + j] = boxGroup.getLevels()[j];
                }
            }
            rows[i] = boxGroup;
            contentGroup.addActor(boxGroup);
            boxGroup.setPosition(150, y);
            y = y + boxGroup.getHeight();
        }

        Actor footerBox = new WinStreakBoxGroup(0, 0);
        contentGroup.addActor(footerBox);
        footerBox.setPosition(150, y);

        height += footerBox.getHeight();

        contentGroup.setHeight(height);
    }

    private void randomizeCloud(Image cloud) {
        // x lies anywhere across the dialog width; y lies between 550 and the cloud group's height
        // minus 270.
        cloud.setPosition(RandomUtil.randomFloat(0, getWidth()), RandomUtil.randomFloat(550, bgCloudsGroup.getHeight() - 270));
    }

    protected void refreshLevels() {
        int passLevel = activity.getPassLevel().getValue();
        for (WinStreakLevelButton level : levels) {
            // The claimed flag only matters for rewarded levels. Levels without a reward pass true
            // and have their leaf and claimed mark hidden.
            level.updateState(passLevel, level.getReward() != null ? activity.isClaimed(level.getReward().from) : true);
        }
    }

    /**
     * Uses the same selection rule as showNextReward, but refreshes every button's state in the
     * same pass; it runs after the avatar reaches the pass level.
     */
    protected void refreshAndShowNext() {
        int passLevel = activity.getPassLevel().getValue();
        // 刷新已领取状态并收集单个可领取的奖励弹窗
        WinStreakLevelButton levelToShow = null;
        for (WinStreakLevelButton level : levels) {
            boolean claimed = true;
            if (level.getReward() != null) {
                claimed = activity.isClaimed(level.getReward().from);
                if (levelToShow == null && !claimed && passLevel >= level.getReward().from) {
                    levelToShow = level;
                }
            }
            level.updateState(passLevel, claimed);
        }


        if (levelToShow != null) {
            showReward(levelToShow);
        } else {
            keepOnBack = false;
        }
    }

    @Override
    protected void layoutContent() {
        registry.applyStyles(this);
    }

    @Override
    protected void playShowAnimation() {
        super.playShowAnimation();

        // Buttons are first set from the real pass level, then reset to the hint level in both
        // branches, so they show the old progress until animateToCurrent refreshes them.
        refreshLevels();
        // First open: after 0.4 s it scrolls to the content bottom, where the lowest levels sit,
        // sets the flag and reveals each rewarded leaf, animated only when its row is visible.
        // This path does not move the avatar.
        if (!activity.getStartShowMv().getValue()) {
            addAction(Actions.delay(0.4f, new CallAction() {
                @Override
                public void call() {
                    scrollPane.scrollTo(0f,0f,0f,0f);
                    activity.getStartShowMv().setValue(true);
                    for (com.badlogic.gdx.data.RewardGroup rewardGroup : activity.getRewards()) {
                        WinStreakLevelButton level = levels[rewardGroup.from - 1];
                        level.updateState(activity.getHintPassLevel().getValue(), activity.isClaimed(rewardGroup.from));
                        level.playLeafAnimation(level.box.isVisible());
                    }
                }
            }));
        } else {
            // Later opens centre on the avatar at once, show the leaves without animation and
            // start the avatar move after 0.3 s.
            scrollPane.setScrollY(contentGroup.getHeight() - scrollPane.getHeight() / 2f - avatarGroup.getY(1));
            scrollPane.updateVisualScroll();
            for (com.badlogic.gdx.data.RewardGroup rewardGroup : activity.getRewards()) {
                levels[rewardGroup.from - 1].updateState(activity.getHintPassLevel().getValue(), activity.isClaimed(rewardGroup.from));
                levels[rewardGroup.from - 1].playLeafAnimation(false);
            }
            addAction(Actions.delay(0.3f, new CallAction() {
                @Override
                public void call() {
                    animateToCurrent();
                }
            }));
        }
    }
}
