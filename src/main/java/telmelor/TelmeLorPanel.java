/*
 * A full-screen popup offering one reward in exchange for watching a rewarded ad. Construction
 * puts a backdrop and the panel on the top layer, then builds the title, close button, reward
 * image with its count, and claim button. After a successful ad, it resets the close cooldown,
 * stores the claim time and claims through RewardService, whose completion removes the panel. Any
 * removal runs dispose, which takes down the backdrop and fires disposeCallbacks, the hook open
 * uses to signal the caller's Completion.
 */
package telmelor;

import completion.Completion;

import app.json.AdManager;
import com.badlogic.gdx.utils.Disposable;
import app.json.SceneUtils;
import app.json.SizeUtil;
import app.json.TimeUtil;

import app.layer.MainLayer;

import app.audio.ResourceManager;

import app.dialog.BaseLayer;

import app.input.LayerManager;

import app.leaderboard.ApplicationBeanContextHolder;

import app.persistence.TelmeLorPreferences;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.ui.mask.MaskedWidget;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.RewardWidgets;
import app.ui3.TouchScaleHelper;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.TelmeLorService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.utils.Align;

import util.events.MulticastVoidListener;
import util.events.SharedInstance;
import util.events.VoidListener;

public class TelmeLorPanel extends Group implements Disposable {
  /**
   * Carries the placement and, for GAMEPLAY_PROP_GUIDE, the reward to show. For PRE_GAMEPLAY the
   * reward is ignored, which is why openIfClaimable passes null.
   */
  public static class PanelContext extends SharedInstance {
    public final Placement placement;
    public final RewardItem reward;

    public PanelContext(Placement placement, RewardItem reward) {
      this.placement = placement;
      this.reward = reward;
    }
  }

  
  private final Image backdrop;
  public final MulticastVoidListener disposeCallbacks = new MulticastVoidListener();

  /**
   * Private, so callers go through open, which also wires up the completion callback.
   */
  private TelmeLorPanel(PanelContext context) {
    backdrop = SceneUtils.createOverlay();
    BaseLayer layer = LayerManager.top();
    layer.addActor(backdrop);
    layer.addActor(this);
    SceneUtils.fillScreen(this);

    Image panelBg = ResourceManager.newCachedImage("images/texture2d/preparation/adPanelBackgroundBeforePreparation.png");
    addActor(panelBg);
    AlignUtils.align(panelBg, Align.center);

    OutlinedLabel titleLabel = LabelFactory.createBoldColoredLabel("Surprise!", Palette.PALETTE_16);
    addActor(titleLabel);
    AlignUtils.alignToActorOffset(titleLabel, panelBg, Align.top, 0, -80);

    MaskedWidget closeButton = ButtonBackgrounds.createCloseButton();
    addActor(closeButton);
    AlignUtils.alignToActorOffset(closeButton, panelBg, Align.topRight, 0, 20);


    // The reward shown depends on placement: PRE_GAMEPLAY asks TelmeLorService, and
    // GAMEPLAY_PROP_GUIDE uses the reward passed in the context.
    RewardItem rewardItem;
    switch (context.placement) {
      case PRE_GAMEPLAY:
        rewardItem = ApplicationBeanContextHolder.getBean(TelmeLorService.class).getReward();
        break;
      case GAMEPLAY_PROP_GUIDE:
        rewardItem = context.reward;
        break;
      default:
        rewardItem = null;
        break;
    }
    Actor rewardImage = ResourceManager.newCachedImage(rewardItem.getType().imagePath);
    Vector2 rewardSize = SizeUtil.fitSize(rewardImage, 150, 150);
    rewardImage.setSize(rewardSize.x, rewardSize.y);
    addActor(rewardImage);
    AlignUtils.alignToActor(rewardImage, panelBg, Align.center);

    // A new RewardItem built from rewardItem. Only this one gets a count of 5 for
    // GAMEPLAY_PROP_GUIDE, and its display text is what the count label shows.
    RewardItem rewardForClaim=new RewardItem(rewardItem);
    if (context.placement == Placement.GAMEPLAY_PROP_GUIDE)
    {

      rewardForClaim.setCount(5);

    }
    OutlinedLabel rewardCountLabel = LabelPresets.createHeaderText(rewardForClaim.display());
    addActor(rewardCountLabel);
    AlignUtils.alignToActorOffset(rewardCountLabel, rewardImage, Align.bottomRight, 12.5f, -12.5f);


    float buttonWidth = 250;
    float buttonHeight = 95;
    Group claimButton = RewardWidgets.buildBannerPanel(
            buttonWidth, buttonHeight, 0.1f, 0.15f, 0.45f,
            () -> {
              Actor adIcon = ResourceManager.newCachedImage("images/texture2d/common/adIcon.png");
              adIcon.setSize(55, 45);
              return adIcon;
            },
            ButtonBackgrounds::createGreenButton,
            () -> LabelFactory.createOutlinedLabel("Claim", Palette.PALETTE_14, Palette.PALETTE_25, 1.25f));
    addActor(claimButton);
    AlignUtils.alignToActorOffset(claimButton, panelBg, Align.bottom, 0, 60);

    TouchScaleHelper.addHighlightEffect(closeButton);

    TelmeLorPanel self = this;
    ActorChains.addTimedAction(closeButton,
            0.33333334f,
            0.083333336f,
            () -> {
              // Closing records the close time for TelmeLorService. A successful claim instead
              // calls resetCloseCd.
              TelmeLorService.setLastCloseTimestamp(TimeUtil.now());
              self.remove();
            });

    // Refers to rewardItem itself, which the claim lambda uses alongside rewardForClaim.
    RewardItem rewardForClaim2 = rewardItem;
    ActorChains.addTimedAction(claimButton,
            0.33333334f,
            0.083333336f,
            () -> {
              // Without a loaded ad, only a tip is shown and the panel stays open. MainLayer is
              // blocked while the ad plays and unblocked in the result callback whatever the
              // outcome, and a failed ad leaves the panel open with nothing claimed.
              if (!AdManager.isRewardReady()) {
                TipService.tips("Loading ads");
                return;
              }
              MainLayer.getInstance().setBlocked(true);
              AdManager.showRewarded("FenviNia", success -> {
                MainLayer.getInstance().setBlocked(false);
                if (success) {
                  TelmeLorService.resetCloseCd();
                  TelmeLorPreferences.lastClaimTimestampPref.setValue(TimeUtil.now());

                  // PRE_GAMEPLAY claims the single item. GAMEPLAY_PROP_GUIDE claims two groups:
                  // the item and the count-5 item. In both cases the panel removes itself through
                  // the claim's completion.
                  switch (context.placement) {

                    case PRE_GAMEPLAY:
                      RewardService.claim("fenviNia",
                              RewardGroup.of(rewardForClaim2),
                              self::remove);
                      break;
                    case GAMEPLAY_PROP_GUIDE:
                      RewardService.claim("fenviNia",
                              RewardGroup.of(rewardForClaim2),RewardGroup.of(rewardForClaim),
                              self::remove);
                      break;
                  }
                }
              });
            });
  }

  /**
   * The panel attaches itself to the top layer in its constructor, so nothing more is needed to
   * show it. The callback's dispose signal fires when the panel is disposed.
   */
  public static void open(Completion callback, PanelContext context) {
    TelmeLorPanel panel = new TelmeLorPanel(context);
    if (callback != null) {
      panel.disposeCallbacks.add((VoidListener) () -> callback.getDisposeSignal().invoke());
    }
  }

  /**
   * When TelmeLorService reports no claim available, the callback is signalled at once so the
   * caller's flow continues without a panel.
   */
  public static void openIfClaimable(Completion callback) {
    if (!ApplicationBeanContextHolder.getBean(TelmeLorService.class).isClaimAvailable()) {
      if (callback != null) {
        callback.getDisposeSignal().invoke();
      }
      return;
    }
    TelmeLorPanel.open(callback, new TelmeLorPanel.PanelContext(Placement.PRE_GAMEPLAY, null));
  }

  @Override
  public void dispose() {
    backdrop.remove();
    disposeCallbacks.invoke();
  }

  /**
   * Every removal, whether by the close button or after a claim, goes through dispose first and
   * takes the backdrop with it.
   */
  @Override
  public boolean remove() {
    dispose();
    return super.remove();
  }

  public enum Placement {
    PRE_GAMEPLAY,
    GAMEPLAY_PROP_GUIDE
  }
}
