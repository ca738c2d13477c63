/*
 * One level node in a row, loaded from JSON and labelled with its level number, with locked and
 * passed images, an optional reward preview on a leaf, and a claimed mark. The dialog attaches a
 * reward with setReward and then calls updateState. updateState compares the pass level with this
 * level to choose locked or passed, and shows the reward as claimed or unclaimed.
 * playLeafAnimation then reveals the leaf, either statically or through a one-shot spine animation
 * followed by the reward scaling in.
 */
package app.winstreak2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.loader.UiLoader;
import app.spine.SkeletonActor;
import app.ui.popup.SpinePreviewPanel;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import scene.action.CallAction;

public class WinStreakLevelButton extends Group {

    Image picLeaf;
    Image btnLocked;
    Image btnPassed;
    OutlinedLabel lbLv;
    Image signClaimed;
    public final WinStreakBoxGroup box;
    /**
     * The level this button represents; a pass level at or above it counts as passed.
     */
    int unlockLevel;
    SpinePreviewPanel rewardView;
    com.badlogic.gdx.data.RewardGroup reward;
    int position;

    public WinStreakLevelButton(int level, WinStreakBoxGroup boxGroup) {
        this.unlockLevel = level;
        box = boxGroup;

        UiLoader.load("pages/active/actwinstreak/pageBoxLvBtn.json", this, null, true);
        picLeaf = findActor("picLeaf");
        btnLocked = findActor("btnLocked");
        btnPassed = findActor("btnPassed");
        lbLv = findActor("lbLv");
        signClaimed = findActor("signClaimed");

        lbLv.setText(level);
        picLeaf.setVisible(false);
        signClaimed.setVisible(false);
        ActorUtil.disable(signClaimed);
    }

    public SpinePreviewPanel getRewardView() {
        return rewardView;
    }

    public com.badlogic.gdx.data.RewardGroup getReward() {
        return reward;
    }

    /**
     * Adds the parent row's y to this button's centre y, giving its centre in the coordinates of
     * the group holding the rows. A centre of 120 in a row at 900 gives 1020. The button must
     * already have a parent.
     */
    public float getScreenY() {
        return getY(1) + getParent().getY();
    }

    public void playLeafAnimation(boolean animated) {

        // Acts only when a reward is set and the leaf is visible, which updateState arranges for
        // rewarded levels, so updateState must be called first.
        if (reward != null && picLeaf.isVisible()) {
            if (animated) {
                picLeaf.setVisible(false);
                final SkeletonActor leafActor = ResourceManager.newSpineActor("images/texture2d/activity/actWinStreak/pe/lianShengAnNiuLeaf.json");
                // Inserted at child index 0 so the spine leaf draws behind the button's other
                // children. Both the leaf image and the reward stay hidden until the animation's
                // duration has passed.
                addActorAt(0, leafActor);
                ActorUtil.centerOn(leafActor, this);
                leafActor.setAnimationByIndex(0, false);
                rewardView.setVisible(false);

                leafActor.addAction(Actions.sequence(
                        Actions.delay(leafActor.getAnimationDuration(0)),
                        new CallAction() {
                            @Override
                            public void call() {
                                leafActor.remove();
                                picLeaf.setVisible(true);
                                rewardView.setVisible(true);
                                // The current scale is read before zeroing, so the 0.2 s scale-up
                                // returns the reward to its original size.
                                float scale = rewardView.getAnimation().getScaleX();
                                rewardView.getAnimation().setScale(0);
                                rewardView.playShow();
                                rewardView.getAnimation().addAction(Actions.scaleTo(scale, scale, 0.2f));
                            }
                        }));
            } else {
                picLeaf.setVisible(true);
            }
        }
    }

    public void setReward(com.badlogic.gdx.data.RewardGroup reward, int position) {
        this.reward = reward;
        // Sets the multiplier on the reward object itself, not on a copy held by this button.
        reward.setMultiplier(position);
        this.position = position;

        rewardView = new SpinePreviewPanel(reward, 135, 120);
        // Added before signClaimed so the claimed mark draws over the preview, and centred 20
        // units right of and 35 above the leaf centre.
        addActorBefore(signClaimed, rewardView);
        rewardView.setPosition(picLeaf.getX(1) + 20, picLeaf.getY(1) + 35, 1);
    }

    public void updateState(int passLevel, boolean claimed) {
        // Pass level 5 marks level 5 as passed and level 6 as locked.
        if (passLevel >= unlockLevel) {
            btnLocked.setVisible(false);
            btnPassed.setVisible(true);
        } else {
            btnLocked.setVisible(true);
            btnPassed.setVisible(false);
        }
        if (reward != null) {
            picLeaf.setVisible(true);
            // Unclaimed rewards play their show animation; claimed ones play the win animation and
            // show the claimed mark.
            if (!claimed) {
                rewardView.playShow();
                signClaimed.setVisible(false);
            } else {
                rewardView.playWin();
                signClaimed.setVisible(true);
            }
        } else {
            picLeaf.setVisible(false);
            signClaimed.setVisible(false);
        }
    }
}
