/*
 * Draws collection progress as a bar that stretches from the left, a count/cost label over it, the
 * activity image on the left and the current milestone's reward on the right. refreshLabel shows
 * the live state from CollectionService, while updateProgress shows the previous snapshot stored
 * on the activity. playSettleAnimation animates from that snapshot to the live state, claims the
 * gained rewards, stores the new snapshot and then fires the given Completion's dispose signal.
 * getActiveData re-reads the current activity and caches it in activeData, which some methods then
 * read directly.
 */
package app.collection2;

import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import collect.CollectActivity;
import collect.Milestone;
import app.input.LayerManager;
import app.persistence.CollectionPreferences;
import completion.Completion;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.tween.TweenActions;
import app.ui3.ChestFactory;
import app.ui3.LabelPresets;
import app.widget.BuffCard;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.service.RewardService;

import java.util.List;

public class CollectionProgressBar extends Group {
    private final Image progressBar;
    private final Image progressBackground;
    private final Image rewardIcon;
    private final OutlinedLabel progressLabel;
    /**
     * Set only by getActiveData; direct reads of this field rely on an earlier getActiveData call,
     * as in refreshLabel and playSettleAnimation.
     */
    private CollectActivity activeData;
    /**
     * The reward actor on the right; updateRewardIcon removes the old one before adding its
     * replacement, so at most one is attached.
     */
    private Actor currentRewardIcon;

    public CollectionProgressBar(float w, float h) {
        setSize(w, h);
        progressBackground = ResourceManager.newSizedImage("images/texture2d/activity/collection/progressBackground.png", w - 120, 55, 13, 13, 13, 13);
        addActor(progressBackground);
        AlignUtils.alignOffset(progressBackground, 1, 0, -2);

        progressBar = ResourceManager.newSizedImage("images/texture2d/activity/collection/progressBar.png", w - 140, 36, 13, 13, 13, 13);
        addActor(progressBar);
        AlignUtils.alignOffset(progressBar, 1, 0, 0.5f);
        // Origin 8 is left, so scaleX stretches the bar from its left end; a scale of 0.5 fills
        // half the track.
        progressBar.setOrigin(8);
        progressBar.setScaleX(CollectionService.getCollectionProgress());

        // Placeholder text that refreshLabel replaces at the end of the constructor.
        progressLabel = LabelPresets.createHeaderText("-1/-1");
        addActor(progressLabel);
        progressLabel.setAutoFit(false);
        progressLabel.setFontScale(0.7f);
        progressLabel.pack();
        AlignUtils.alignOffset(progressLabel, 1, 0, 0.5f);

        rewardIcon = ResourceManager.newCachedImage(getActiveData().getImagePath());
        addActor(rewardIcon);
        AlignUtils.alignOffset(rewardIcon, 8, 20, 0);

        // Neither the bar nor its children receive touch input.
        setTouchable(Touchable.disabled);
        refreshLabel();
    }

    private void updateRewardIcon(Milestone res) {
        if (currentRewardIcon != null) {
            currentRewardIcon.remove();
            currentRewardIcon = null;
        }
        // Same rule as the award list: a non-zero value shows a chest, and zero shows a BuffCard
        // of the first reward item.
        if (res.value != 0) {
            currentRewardIcon = ChestFactory.createChestImage(res.value, false, 80);
        } else {
            RewardItem item = res.rewards.items.get(0);
            currentRewardIcon = new BuffCard(item, 80);
        }
        addActor(currentRewardIcon);
        AlignUtils.alignOffset(currentRewardIcon, 16, -20, 0);
    }

    public Image getRewardIcon() {
        return rewardIcon;
    }

    public Image getProgressBackground() {
        return progressBackground;
    }

    public void refresh() {
        refreshLabel();
    }

    public void updateProgress() {
        CollectActivity activeData = getActiveData();
        int preCount = activeData.getPreviousCount();
        int preMax = activeData.getMaxStep();
        // Float division of the stored previous count by the previous max step, capped at 1. A
        // count of 45 against 30 gives 1.0 while the label still reads 45/30.
        float scale = (preCount * 1f / preMax);
        scale = scale > 1 ? 1 : scale;
        progressBar.setScaleX(scale);
        progressLabel.setText(preCount + "/" + preMax);
        updateRewardIcon(activeData.getMilestone(activeData.getPreviousStep()));
    }

    public void refreshLabel() {
        progressBar.setScaleX(CollectionService.getCollectionProgress());
        int current = getActiveData().getCurrentStep();
        // max is the milestone count. The step is capped to it so that once every milestone is
        // passed, the last milestone's cost is shown.
        int max = activeData.getMilestones().size;
        if (current >= max) current = max;
        updateRewardIcon(getActiveData().getMilestone(current));
        // The counter's value over the current milestone's cost: a counter of 30 against a cost of
        // 50 shows 30/50.
        int count = getActiveData().getCountCounter().getValue();
        int maxm = getActiveData().getMilestone(current).cost;
        progressLabel.setText(count + "/" + maxm);
        // Repacked and realigned because the text width changes.
        progressLabel.pack();
        AlignUtils.alignOffset(progressLabel, 1, 0, 0.5f);
    }

    public void playSettleAnimation(Completion completion) {
        // Both branches below end this back-handler section before the completion fires.
        LayerManager.top().getBackHandler().begin("animationAfterSettle");
        CollectActivity<?> activeData = getActiveData();
        // The rewards are copied now because clearRewards runs while the sequence is still being
        // built, well before the claim at the end plays.
        RewardGroup rewards = CollectActivity.copyRewards(activeData.getRewards());
        // Each gained item is a Vector3 whose y is the milestone's target, shown as the label
        // denominator, and whose z is the milestone id.
        List<Vector3> gainedItems = activeData.getGainedItems();
        // Steps are added to s inside the delayed run, and s is then added to progressBar, so its
        // scaleTo actions act on the bar.
        SequenceAction s = Actions.sequence();
        int max = activeData.getMaxStep();
        int nowCount = activeData.getMaxCount();
        addAction(Actions.sequence(Actions.delay(0.45f), Actions.run(() -> {
            if (gainedItems.isEmpty()) {
                // When no milestone was reached, the bar slides to nowCount/max (capped at 1) over
                // 0.5 s, and then the label shows nowCount/max.
                float scale = (nowCount * 1f / max);
                s.addAction(Actions.scaleTo(scale > 1 ? 1 : scale, progressBar.getScaleY(), 0.5f));
                s.addAction(ActionFactory.runOnAct(() -> progressLabel.setText(nowCount + "/" + max)));
            }
            if (!gainedItems.isEmpty()) {
                int maxMid = activeData.getMaxMilestoneId().orElse(0);
                // isMax is true when any gained milestone has the highest id (0 if there is none).
                // In that case the bar stays full after each fill and no next-step animation is
                // added.
                boolean isMax = gainedItems.stream().anyMatch((v) -> ((int) v.z) == maxMid);
                for (Vector3 vec3 : gainedItems) {
                    progressLabel.setText("0/" + ((int) vec3.y));
                    // For each gained milestone, the label is driven by a lerp from 0 toward y
                    // while the bar fills to 1 over 0.5 s. Unless isMax, the bar then empties and
                    // the icon moves to milestone z + 1.
                    s.addAction(Actions.parallel(
                            TweenActions.timedLerpAction(() -> 0f, (value) -> {
                                progressLabel.setText(value.intValue() + "/" + ((int) vec3.y));
                                progressLabel.pack();
                                AlignUtils.alignOffset(progressLabel, 1, 0, 0.5f);
                            }, 0.5f, vec3.y),
                            Actions.scaleTo(1, progressBar.getScaleY(), 0.5f)
                    ));
                    s.addAction(Actions.run(() -> {
                        if (!isMax) {
                            progressBar.setScaleX(0);
                            updateRewardIcon(activeData.getMilestone((int) vec3.z + 1));
                        }
                    }));
                }
                if (!isMax) {
                    int nowL = activeData.getCurrentStep();
                    // The progress toward the current step is animated only when that step is
                    // within the milestone count.
                    if (nowL <= this.activeData.getMilestones().size) {
                        int count = activeData.getCountCounter().getValue();
                        int max1 = activeData.getMilestone(activeData.getCurrentStep()).cost;
                        // For example, a count of 20 against a cost of 80 ends with the bar at
                        // 0.25 and the label at 20/80.
                        float scale = (count * 1f / max1);
                        s.addAction(Actions.parallel(
                                TweenActions.timedLerpAction(() -> 0f, (value) -> {
                                    progressLabel.setText(value.intValue() + "/" + max1);
                                    progressLabel.pack();
                                    AlignUtils.alignOffset(progressLabel, 1, 0, 0.5f);
                                }, 0.5f, count),
                                Actions.scaleTo(scale > 1 ? 1 : scale, progressBar.getScaleY(), 0.5f)
                        ));
                        int count1 = count;
                        s.addAction(Actions.run(() -> {
                            progressLabel.setText(count1 + "/" + max1);
                            progressLabel.pack();
                            AlignUtils.alignOffset(progressLabel, 1, 0, 0.5f);
                            updateRewardIcon(activeData.getMilestone(nowL));
                        }));
                        // The live values become the new snapshot that updateProgress reads.
                        s.addAction(ActionFactory.runOnAct(() -> {
                            activeData.setPreviousCount(count1);
                            activeData.setPreviousMaxStep(max1);
                            activeData.setPreviousStep(activeData.getCurrentStep());
                        }));
                        // Runs immediately while the sequence is being built, not as one of its
                        // steps.
                        activeData.clearRewards();
                    }
                }
                s.addAction(Actions.run(() -> {
                    LayerManager.top().getBackHandler().end("animationAfterSettle");
                    // Claims the copied rewards under the collection key, and the completion is
                    // signalled from the claim callback. settleUnclaimedRewards is called right
                    // after claim returns, not from the callback.
                    RewardService.claim("collection", rewards, () -> {
                        completion.getDisposeSignal().invoke();
                    });
                    CollectionPreferences.settleUnclaimedRewards();
                }));
            } else {
                // With no gained items, the snapshot is stored and the completion fires straight
                // after the bar animation.
                s.addAction(ActionFactory.runOnAct(() -> {
                    activeData.setPreviousCount(nowCount);
                    activeData.setPreviousMaxStep(max);
                    activeData.setPreviousStep(activeData.getCurrentStep());
                }));
                s.addAction(ActionFactory.runOnAct(() -> {
                    LayerManager.top().getBackHandler().end("animationAfterSettle");
                    completion.getDisposeSignal().invoke();
                }));
            }
            progressBar.addAction(s);
        })));


    }

    /**
     * Reads CollectionService on each call, so a change of current activity is picked up.
     */
    public CollectActivity getActiveData() {
        this.activeData = CollectionService.getCurrentActiveData();
        return this.activeData;
    }
}
