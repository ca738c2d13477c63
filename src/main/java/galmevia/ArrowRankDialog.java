/*
 * Shows the event dialog for a CynoMexItem: a tier track, a countdown, a bar toward the next
 * unclaimed point reward, and a rank list. The bar is first drawn at the last point the player
 * saw. onShown then animates it to the current point and runs a claim chain, one step per 0.3
 * seconds, that grants every tier the points reach. When all rewards are claimed, the bar row is
 * removed and the rank list takes over its height. finishActivity closes the event once its end
 * time has passed.
 */
package galmevia;

import app.activity.ActivityTimeUpdate;

import app.json.ConfirmDialog;
import app.json.SceneUtils;
import app.json.TimeUtil2;

import layout.LayoutConfig;

import app.scene.ProgressBarActor;

import app.touch.TapColorListener;

import app.ui.popup.RewardPanel;

import app.util2.ActorUtil;

import app.widget.OutlinedLabel;

import app.weldano.CynoMexItem;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.utils.Align;

import page.dialog.DialogPage;

import scene.action.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ArrowRankDialog extends DialogPage {

  Group titleBox;
  Group progressRewardBox;
  Image helpButton;
  Image barPic;
  Image rewardPic;

  OutlinedLabel barLabel;

  Group timeBox;
  OutlinedLabel timeLabel;

  Group centerBox;
  Group rankBox;

  CynoMexItem data;
  ProgressBarActor progressBar;

  RewardPanel rewardList;
  RewardGroup tier;
  /**
   * These are rewritten by applyProgress and count points from the previous tier's threshold. A
   * targetValue of 0 means nothing is left to claim, and it stops claimNext.
   */
  int tierIndex;
  int progressValue;
  int targetValue;

  RewardTrack tierRow;
  ArrowRankListBox rankList;

  Group dialogBox2;

  /**
   * The layout fields used here are assigned only in initContent, so that must already have run.
   * rankList is still null if collapseRewardBar runs below, which is why that method checks it.
   */
  public ArrowRankDialog(CynoMexItem data) {
    this.data = data;
    timeLabel.addAction(new ActivityTimeUpdate(data, timeLabel, false));

    // Build reward track
    tierRow = new RewardTrack();
    titleBox.addActor(tierRow);
    tierRow.setPosition(titleBox.getWidth() / 2, -125, Align.center);
    tierRow.selectTier(data.getRank2());

    // Handle progress bar setup
    if (data.isAllClaimed()) {
      collapseRewardBar();
    } else {
      setupProgress();
    }

    rankList = new ArrowRankListBox(this, data, resources, rankBox.getWidth(), rankBox.getHeight());
    rankBox.addActor(rankList);
    resources.setStyle(rankList, LayoutConfig.fill());
  }

  /**
   * This runs only when the bar exists and the points have changed since they were last shown.
   * Storing the point first keeps a reopen from replaying the chain. The addMask call here pairs
   * with the removeMask at the end of claimNext.
   */
  private void claimIfReady() {
    if (rewardList != null) {
      int currentPoint = data.getPoint();
      if (data.getLastHintPoint() != currentPoint) {
        data.setLastHintPoint(currentPoint);
        applyProgress(currentPoint, true);
        addMask();
        scheduleClaim(0.3f);
      }
    }
  }

  private void scheduleClaim(float delay) {
    addAction(Actions.sequence(Actions.delay(delay), new CallAction() {
      @Override
      public void call() {
        claimNext();
      }
    }));
  }

  /**
   * The row's height is added to rankBox and taken off its fillPadTop style value, so a 120-high
   * row makes the box 120 taller.
   */
  private void collapseRewardBar() {
    progressRewardBox.remove();
    rankBox.setHeight(rankBox.getHeight() + progressRewardBox.getHeight());
    resources.getStyle(rankBox).fillPadTop -= progressRewardBox.getHeight();
    if (rankList != null) {
      rankList.setHeight(rankBox.getHeight());
    }
  }

  /**
   * Draws the last shown point without animation, so the claim chain animates from there.
   */
  private void refreshProgress() {
    if (rewardList == null) {
      return;
    }
    applyProgress(data.getLastHintPoint(), false);
  }

  private void setupProgress() {
    progressBar = SceneUtils.addHorizon(barPic);
    progressBar.setSpeed(0.26f);
    rewardList = new RewardPanel(rewardPic.getWidth(), rewardPic.getHeight());
    SceneUtils.replaceActor(rewardList, rewardPic);
    SceneUtils.addListenerAndLock(progressRewardBox, new TapColorListener() {
      @Override
      public void onTapped(Actor target) {
        (new ArrowRankDialog2(data)).showOnStage();
      }
    });
    ActorUtil.enable(rewardList);
  }

  /**
   * Example: thresholds 10 and 30, tier 1 unclaimed, updatedPoint 25 give lastRank 10,
   * progressValue 15, targetValue 20, and the bar at 0.75. For tier 0 the base is 0. With no
   * unclaimed tier, the row collapses and targetValue becomes 0.
   */
  private void applyProgress(int updatedPoint, boolean animate) {
    int index = data.findFirstUnclaimed();
    tierIndex = index;

    if (index < 0) {
      targetValue = 0;
      collapseRewardBar();
      return;
    }

    int lastRank = 0;
    if (index > 0) {
      lastRank = data.getRewards().get(tierIndex - 1).getFrom();
    }

    RewardGroup group = data.getRewards().get(tierIndex);
    tier = group;
    rewardList.clearContent();
    rewardList.setData(group);

    progressValue = updatedPoint - lastRank;
    targetValue = group.getFrom() - lastRank;
    barLabel.setText(SceneUtils.formatRatio(progressValue, targetValue));
    progressBar.setProgress((float) progressValue / targetValue, !animate);
  }

  @Override
  protected String getLayoutPath() {
    return "pages/active/galmevia/pageDialogArrowRankRank.json";
  }

  @Override
  protected void initContent() {
    dialogBox2 = (Group) findActor("dialogBox");

    titleBox = (Group) dialogBox2.findActor("titleBox");
    helpButton = (Image) titleBox.findActor("btnHelp");

    progressRewardBox = (Group) titleBox.findActor("progressRewardBox");
    barPic = (Image) progressRewardBox.findActor("barPic");
    rewardPic = (Image) progressRewardBox.findActor("rewardPic");
    barLabel = (OutlinedLabel) progressRewardBox.findActor("lbBar");

    timeBox = (Group) titleBox.findActor("timeBox");
    timeLabel = (OutlinedLabel) timeBox.findActor("lbTime");

    centerBox = (Group) dialogBox2.findActor("centerBox");
    rankBox = (Group) centerBox.findActor("rankBox");

    SceneUtils.applyTopSafeOffset(helpButton, resources);
    SceneUtils.applyTopSafeOffset(btnClose, resources);

    helpButton.addListener(new TapColorListener() {
      @Override
      public void onTapped(Actor target) {
        (new ArrowRankHelpDialog()).showOnStage();
      }
    });
  }

  /**
   * A reached tier is marked claimed, the bar resets, and applyProgress loads the next tier from
   * the current point. Then another step is scheduled, so several passed tiers are claimed in
   * turn. removeMask runs only when a tier is out of reach or none remains. Without a panel
   * config, ConfirmDialog's first callback marks the tier and its second continues the chain.
   */
  protected void claimNext() {
    if (targetValue > 0 && progressValue >= targetValue) {
      if (rewardList.getConfig() != null) {
        RewardService.claim("NetGalmeVia", RewardGroup.of(rewardList.getConfig()));
        data.markClaimed(tier.getFrom());
        progressBar.setProgress(0, true);
        applyProgress(data.getPoint(), true);
        scheduleClaim(0.3f);
      } else {
        ConfirmDialog.show(rewardList.getDetail(), () -> {
          data.markClaimed(tier.getFrom());
        }, () -> {
          progressBar.setProgress(0, true);
          applyProgress(data.getPoint(), true);
          scheduleClaim(0.3f);
        });
      }
      return;
    }
    removeMask();
  }

  /**
   * Acts only once TimeUtil2 is enabled and the end time has passed. Without rank data, or with
   * the rank already claimed, it marks the event finished and hides at once. Otherwise a
   * ConfirmDialog showing the rank list background comes first.
   */
  public void finishActivity() {
    if (data == null || !TimeUtil2.isEnabled() || data.getEndTime() > TimeUtil2.now()) {
      return;
    }
    if (data.getCurrentRankData() == null || data.isRankClaimed()) {
      // Finish directly
      data.markRankClaimed();
      data.setHintEnded();
      tryHide(true);
    } else {
      // Show confirm dialog first
      ConfirmDialog.show(rankList.getRankBackground(), () -> {
        data.markRankClaimed();
        data.setHintEnded();
      }, () -> {
        tryHide(true);
      });
    }
  }

  public void onOpen() {

  }

  /**
   * finishActivity rechecks everything after the 0.5 second delay. The isHintEnded test stops this
   * from queueing again once setHintEnded has run.
   */
  public void scheduleFinish() {
    if (data != null && !data.isHintEnded() && data.getEndTime() <= TimeUtil2.now()) {
      addAction(Actions.delay(0.5f, new CallAction() {
        @Override
        public void call() {
          finishActivity();
        }
      }));
    }
  }

  @Override
  protected void playShowAnimation() {
    super.playShowAnimation();
    rankList.setLoading(true);
    refreshProgress();
  }

  @Override
  protected void onShown() {
    claimIfReady();
  }
}
