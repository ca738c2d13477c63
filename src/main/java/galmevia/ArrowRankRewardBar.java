/*
 * A compact progress bar that claims point rewards tier by tier without the full dialog. refresh
 * loads the first unclaimed tier and sets the bar. claimAll records the current point as shown and
 * starts a chain in which claimNext claims each reached tier with 0.3 second pauses. Once no
 * reached tier remains, the callback is called. The bar hides itself when every tier is claimed.
 */
package galmevia;

import callback.ActionCallback;

import app.json.ConfirmDialog;
import app.json.SceneUtils;

import app.input.LayerManager;

import app.scene.ProgressBarActor;

import app.ui.popup.RewardPanel;

import app.widget.OutlinedLabel;

import app.weldano.CynoMexItem;

import app.loader.UiLoader;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.RewardService;

import scene.action.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ArrowRankRewardBar extends Group {
  public final CynoMexItem data;

  // UI Components
  Image boxBg;
  Group barBox;
  Image barBoxBg;
  Image barPic;
  Image rewardIcon;
  OutlinedLabel lbBar;
  ProgressBarActor progressBar;

  // Reward list
  RewardPanel rewardList;

  // Current state
  int rewardIndex;
  /**
   * progress and total are measured from the previous tier's threshold, and a total of 0 marks
   * that nothing is left to claim.
   */
  int progress;
  int total;
  RewardGroup tier;

  public ArrowRankRewardBar(CynoMexItem data) {
    this.data = data;

    // Load layout from json
    UiLoader.load("pages/active/galmevia/pageBoxBtnCountRewardBarBox.json", this, null, true);

    // Find components
    boxBg = (Image) findActor("boxBg");
    barBox = (Group) findActor("barBox");
    barBoxBg = (Image) barBox.findActor("barBoxBg");
    barPic = (Image) barBox.findActor("barPic");
    rewardIcon = (Image) barBox.findActor("rewardIcon");
    lbBar = (OutlinedLabel) barBox.findActor("lbBar");

    // Setup progress bar
    progressBar = SceneUtils.addHorizon(barPic);
    progressBar.setSpeed(0.26f);
    rewardList = new RewardPanel();
    SceneUtils.replaceActorSized(rewardList, rewardIcon);

    // Set initial progress
    refresh(data.getLastHintPoint(), false);
  }

  /**
   * Top-layer input is blocked only during the delay and unblocked just before claimNext. This is
   * the same flag that ArrowRankPanel.playAndOpen sets.
   */
  private void scheduleNext(float delay, ActionCallback callback) {
    blockInput();
    addAction(Actions.sequence(Actions.delay(delay), new CallAction() {
      @Override
      public void call() {
        unblockInput();
        claimNext(callback);
      }
    }));
  }

  public void blockInput() {
    LayerManager.top().setBlocked(true);
  }

  /**
   * Each claimed tier resets the bar and refreshes from the current point before the next step, so
   * several tiers passed at once are claimed one after another. Without a panel config, the claim
   * goes through ConfirmDialog, whose second callback continues the chain.
   */
  protected void claimNext(ActionCallback callback) {
    if (total > 0 && progress >= total) {
      if (rewardList.getConfig() != null) {
        // Claim directly
        RewardService.claim("NetGalmeVia", RewardGroup.of(rewardList.getConfig()));
        data.markClaimed(tier.getFrom());
        progressBar.setProgress(0, true);
        refresh(data.getPoint(), true);
        scheduleNext(0.3f, callback);
      } else {
        // Show confirm dialog first
        ConfirmDialog.show(rewardList.getDetail(), () -> {
          data.markClaimed(tier.getFrom());
        }, () -> {
          progressBar.setProgress(0, true);
          refresh(data.getPoint(), true);
          scheduleNext(0.3f, callback);
        });
      }
      return;
    }

    // Nothing more to claim
    callback.call();
  }

  public void unblockInput() {
    LayerManager.top().setBlocked(false);
  }

  public void claimAll(ActionCallback callback) {
    if (rewardList == null) {
      callback.call();
      return;
    }

    int currentPoint = data.getPoint();
    data.setLastHintPoint(currentPoint);
    refresh(currentPoint, true);
    scheduleNext(0.3f, callback);
  }

  /**
   * Example: thresholds 5 and 20, tier 1 first unclaimed, updatedPoint 12 give progress 7, total
   * 15, the label from formatRatio(7, 15), and the bar at about 0.47.
   */
  public void refresh(int updatedPoint, boolean finished) {
    int index = data.findFirstUnclaimed();
    rewardIndex = index;

    if (index < 0) {
      total = 0;
      setVisible(false);
      return;
    }

    int lastRank = 0;
    if (index > 0) {
      RewardGroup lastGroup = data.getRewards().get(rewardIndex - 1);
      lastRank = lastGroup.getFrom();
    }

    RewardGroup group = data.getRewards().get(rewardIndex);
    tier = group;
    rewardList.clearContent();
    rewardList.setData(group);

    progress = updatedPoint - lastRank;
    total = group.getFrom() - lastRank;
    lbBar.setText(SceneUtils.formatRatio(progress, total));
    progressBar.setProgress((float) progress / total, !finished);
  }
}
