/*
 * A main menu button for the event. A repeating 0.1 second action shows it only while
 * ArrowRankActivity.hasRankOrWin holds, and keeps its label on the time left and its red dot on
 * new rewards. Tapping it opens ArrowRankDialog once the player has points, and
 * ArrowRankHintDialog otherwise. playAndOpen runs the point-reward claim chain on an
 * ArrowRankRewardBar attached to the button.
 */
package galmevia;

import registry.ActivityRegistry;

import callback.ActionCallback;

import completion.Completion;

import app.json.TimeUtil2;

import app.cynomex.ArrowRankActivity;

import app.weldano.CynoMexItem;

import app.input.LayerManager;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;

import com.badlogic.gdx.ui.main.MainModuleMenu;
import com.badlogic.gdx.utils.Align;

import scene.action.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ArrowRankPanel extends MainModuleMenu.ModuleButton {
  public ArrowRankPanel() {
    super("galmeVia","images/texture2d/activity/galmeVia/lsrank-icon.png");

    ArrowRankPanel self = this;
    addAction(ActionFactory.runAndRepeatEvery(() -> {
      self.setVisible(ArrowRankActivity.hasRankOrWin());

      if (self.isVisible()) {
        CynoMexItem data = ActivityRegistry.getArrowRankActivity().getActiveData(false);
        long now = TimeUtil2.now();
        String left = data.getEndTime() <= now ? "End" : self.formatTime(data.getEndTime() - now);
        self.getNameLabel().getLabel().setText(left);
        self.setRedDotVisible(data.hasNewReward());
      }
    }, 0.1f));

    ActorChains.addRunAction(this, () -> {
      CynoMexItem data = ActivityRegistry.getArrowRankActivity().getActiveData(false);

      if (data != null) {
        if (data.getPoint() > 0) {
          new ArrowRankDialog(data).showOnStage();
        } else {
          new ArrowRankHintDialog(data).showOnStage();
        }
      }
    });
  }

  /**
   * When a callback is given, every exit invokes its dispose signal exactly once. That happens
   * immediately when there is no active data, nothing is unclaimed, or no points have changed
   * since last shown. Otherwise it happens after the bar's claim chain finishes. The top layer is
   * blocked here and unblocked in that final step.
   */
  public void playAndOpen(Completion callback) {
    CynoMexItem data = ActivityRegistry.getArrowRankActivity().getActiveData(false);
    if (data == null || !data.isActiveNow()) {
      if (callback != null)
        callback.getDisposeSignal().invoke();
      return;
    }

    int claimIndex = data.findFirstUnclaimed();
    if (claimIndex < 0 || data.getLastHintPoint() == data.getPoint()) {
      if (callback != null)
        callback.getDisposeSignal().invoke();
      return;
    }

    LayerManager.top().setBlocked(true);

    final ArrowRankRewardBar bar = new ArrowRankRewardBar(data);
    this.addActorAt(0, bar);
    // The bar sits behind the button's other children, with its left edge 10 units left of the
    // button's right edge and its centre at half the button's height.
    bar.setPosition(this.getWidth() - 10, this.getHeight() / 2, Align.left);
    bar.getColor().a = 0;

    bar.addAction(Actions.sequence(Actions.delay(0.6f), Actions.delay(0.2f), Actions.delay(0.4f), new CallAction() {
      @Override
      public void call() {
        bar.claimAll(new ActionCallback() {
          @Override
          public void call() {

            bar.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.2f), new CallAction() {
              @Override
              public void call() {
                if (callback != null)
                  callback.getDisposeSignal().invoke();

                LayerManager.top().setBlocked(false);
              }
            }, Actions.removeActor()));
          }
        });
      }
    }));
  }
}
