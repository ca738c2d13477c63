/*
 * Shows the revive offer and a two-step close. The first close tap slides from the reward view to
 * a loss warning, and the second removes the dialog, resumes the flow and shows the start tip.
 * Payment is by coins (cost from ReviveService for the given reviveTime), by ad (offered only when
 * reviveTime is below 2), or by a free tag when a free revive is on. The constructor registers a
 * close handler on the reset signal and puts a coin bar on the top layer; dispose undoes both.
 */
package app.dialog2;

import app.audio.GameManager;
import app.audio.ResourceManager;
import app.bootstrap.GameEvents;
import app.input.LayerManager;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui3.ButtonBackgrounds;
import app.ui3.HeartLabelFactory;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.RewardWidgets;
import app.ui3.TouchScaleHelper;
import app.util2.ActorUtil;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import app.json.ActorLayout;
import app.json.SceneUtils;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.ImageLabelPanel;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.ReviveService;
import com.badlogic.gdx.service.WastageService;
import com.badlogic.gdx.ui.main.CoinAddButton;
import util.events.VoidListener;

public class ReviveDialog extends TipPanelBase implements Disposable {

    /**
     * This is the first-page group built by setupRewardView; the close action checks it before
     * offering the warning page.
     */
    private Group background;
    private OutlinedLabel hintLabel;
    /**
     * The method reference is held in a final field so that dispose removes the same instance that
     * was added to resetSignal. A fresh this::remove expression need not be equal to it.
     */
    private final VoidListener closeHandler = this::remove;
    /**
     * This stays true until the loss warning has been shown once, so a second close tap really
     * closes.
     */
    private boolean firstStep = true;
    /**
     * The coin bar lives on the top layer, outside this dialog, so removing the dialog alone does
     * not take it away.
     */
    private final Group topOverlay = CoinAddButton.createCoinButtonGroup(false);

    public ReviveDialog(int reviveTime) {
        setScale(1.1150442f);
        setupTip(565f, 680, GameStrings.reviveTitle);
        // Any listeners already on closeButton are dropped so that only the two-step action below
        // runs; the highlight effect is then added back.
        closeButton.clearListeners();
        TouchScaleHelper.addHighlightEffect(closeButton);
        ActorChains.addRunAction(closeButton, () -> {
            // setupRewardView always sets background in the constructor, so in practice the first
            // tap always reaches the warning.
            if (background != null && firstStep) {
                showLossWarning();
                firstStep = false;
                return;
            }
            this.remove();
            // On the real close, the flow is set running again and the start tip is shown.
            GameManager.getFlowController().setRunning(true);
            GameManager.getFlowController().showStartTip();
        });

        // Reward display
        setupRewardView(reviveTime);

        // Action buttons
        ImageLabelPanel costLabel = RewardWidgets.createCoinBadge();
        addActor(costLabel);
        AlignUtils.alignToActorOffset(costLabel, panel, 20, -33.5f, 68);

        Actor watchButton = RewardWidgets.createAngledAdButton();
        // For reviveTime 0 or 1, the ad button is added and it and the coin badge sit at mirrored
        // offsets, 33.5 and -33.5. From 2 on, the ad button is never added and the badge moves to
        // a single spot.
        if (reviveTime < 2) {
            addActor(watchButton);
            AlignUtils.alignToActorOffset(watchButton, panel, 12, 33.5f, 68);
            AlignUtils.alignToActorOffset(costLabel, panel, 20, -33.5f, 68);
        } else {
            AlignUtils.alignToActorOffset(costLabel, panel, 4, 0, 68);
        }

        // A free revive hides both paid options and puts the FreeTag where the centred coin badge
        // would be.
        if (ReviveService.isReviveForFree()) {
            costLabel.setVisible(false);
            watchButton.setVisible(false);
            FreeTag freeTag = new FreeTag();
            addActor(freeTag);
            AlignUtils.alignToActorOffset(freeTag, panel, 4, 0, 68);
            TouchScaleHelper.addHighlightEffect(freeTag);
            ActorChains.addTimedAction(freeTag, 0.4166667f, 0.13333334f, ReviveService::freeRevive);
        }
        // The cost is computed once here and captured by the lambda, so a tap always pays the
        // amount shown on the label.
        int costReviveTime = ReviveService.getReviveCost(reviveTime);
        costLabel.getLabel().setText(costReviveTime + "");
        ActorChains.addRunAction(costLabel, () -> ReviveService.tryReviveByCoin(costReviveTime));
        ActorChains.addTimedAction(watchButton, 0.4166667f, 0.13333334f, ReviveService::reviveByAd);

        // Close on reset and show the coin bar on the top layer
        GameEvents.resetSignal.add(closeHandler);
        // Because the coin bar is added outside this group, dispose must remove it.
        LayerManager.top().addActor(topOverlay);
    }

    /**
     * Builds the first page inside one group so that showLossWarning can slide it all away with a
     * single action. The group is touch-disabled so taps pass through to the buttons.
     */
    private void setupRewardView(int remainRevive) {
        // Reward display
        background = ActorUtil.createGroup();
        background.setTouchable(Touchable.disabled);
        addActor(background);
        background.setSize(getWidth(), getHeight());
        SkeletonActor skeletonActor = ResourceManager.newSpineActor("images/dbres/Fuhuo_shoot.json");
        // Track 0 loops for as long as the page is visible.
        skeletonActor.setAnimationByIndex(0, true);
        background.addActor(skeletonActor);
        AlignUtils.alignOffset(skeletonActor, 1, 0, 90);

        ItemType rewardType = ReviveService.getReviveReward(remainRevive);
        // With a reward, a one-count buff card without its label and a plus sign are added, and
        // the animation shrinks to 0.8 and moves aside to make room.
        if (rewardType != null) {
            int rewardCount = 1;
            BuffCard buffCard = new BuffCard(new RewardItem(rewardType, rewardCount), 100);
            buffCard.getLabel().remove();
            background.addActor(buffCard);

            Image plusSign = ResourceManager.newCachedImage("images/texture2d/common/plus.png");
            background.addActor(plusSign);

            skeletonActor.getSkeleton().setScale(0.8f, 0.8f);
            AlignUtils.alignToActorOffset(buffCard, panel, 16, -40, 115);
            AlignUtils.alignToOffset(plusSign, 16, buffCard, 8, -13, 10);
            AlignUtils.alignToActorOffset(skeletonActor, panel, 8, -32, 100);
        }
        // The hint is added to the dialog, not to background, so it survives the slide and
        // showLossWarning can retext it.
        hintLabel = LabelPresets.createHeaderTextScaled("Rewind 50% of the chain\n and save a life!", 1.75f);
        hintLabel.setFontScale(0.65f);
        hintLabel.setAutoFit(false);
        hintLabel.setTouchable(Touchable.disabled);
        addActor(hintLabel);
        AlignUtils.alignOffset(hintLabel, 1, 0, -75);
    }

    /**
     * Builds the warning page offset one width to the right and 50 up, then slides it in by
     * (-width, -50) over 0.5 s while background slides left by its width and is hidden. For
     * example, with width W the new page starts at (W, 50) and ends at (0, 0).
     */
    private void showLossWarning() {
        firstStep =false;
        Group newBg = ActorUtil.createGroup();
        newBg.setTouchable(Touchable.disabled);
        addActor(newBg);
        newBg.setSize(getWidth(), getHeight());
        newBg.moveBy(newBg.getWidth(), 50);
        Image loseLifeBg = ResourceManager.newCachedImage("images/texture2d/common/backgroundLight.png");
        newBg.addActor(loseLifeBg);
        AlignUtils.align(loseLifeBg, 1);
        CaptionedImage heartLabel = HeartLabelFactory.createHeartLabel("", 205);
        newBg.addActor(heartLabel);
        heartLabel.getLabel().setFontScale(80 / 65f);
        AlignUtils.alignToActorOffset(heartLabel, loseLifeBg, 1, 0, 60);
        hintLabel.setText("Leave the level you will\nlose one life!");
        // newBg was added after the hint and would draw over it, so the hint is brought back to
        // the front.
        hintLabel.toFront();

        Array icons = new Array<>();
        SceneUtils.addRewardIcons(icons, this, 120);
        // With no reward icons, the page keeps the big heart unless no life is at stake, in which
        // case an infinite heart replaces it.
        if (icons.size == 0) {
            if (!WastageService.willLoseHealthPoint()) {
                Image infiniteIcon = ResourceManager.newCachedImage("images/texture2d/common/infiniteHeart.png");
                newBg.addActor(infiniteIcon);
                AlignUtils.scaleToHeight(infiniteIcon, heartLabel.getHeight());
                AlignUtils.alignToActor(infiniteIcon, heartLabel, 1);
                heartLabel.setVisible(false);
                hintLabel.setText("Are you sure to quit?");
            }
            background.addAction(Actions.sequence(Actions.moveBy(-background.getWidth(), 0, 0.5f), Actions.run(() -> background.setVisible(false))));
            // This branch eases with pow2Out; the icon branch below moves linearly.
            newBg.addAction(Actions.moveBy(-newBg.getWidth(), -50, 0.5f, com.badlogic.gdx.math.Interpolation.pow2Out));
            return;
        }
        // With icons, the big heart and its glow are hidden and the hint moves to the top, above
        // the row.
        heartLabel.setVisible(false);
        hintLabel.setText("You will lose:");
        AlignUtils.alignToOffset(hintLabel, 2, panel, 2, 0, -50);
        loseLifeBg.setVisible(false);
        // At most three icons get a small "-1" heart added as the row's last item.
        if (icons.size < 4 && WastageService.willLoseHealthPoint()) {
            CaptionedImage countLabel = HeartLabelFactory.createHeartLabel(String.valueOf(-1), 108);
            newBg.addActor(countLabel);
            icons.add(countLabel);
        }
        ActorLayout.layout(icons, new Vector2(panel.getX(1), panel.getY(1)));
        background.addAction(Actions.sequence(Actions.moveBy(-background.getWidth(), 0, 0.5f), Actions.run(() -> background.setVisible(false))));
        newBg.addAction(Actions.moveBy(-newBg.getWidth(), -50, 0.5f));
    }

    @Override
    public void dispose() {
        // The top-layer coin bar and the reset handler are both undone here, because the dialog's
        // own removal does not reach them.
        topOverlay.remove();
        GameEvents.resetSignal.remove(closeHandler);
        super.dispose();
    }

    /**
     * A green button-shaped tag reading "Free". The group takes the background's size so that
     * alignment and the touch highlight follow the 240×93 image.
     */
    private static class FreeTag extends Group {
        public FreeTag() {
            Image bgImage = ButtonBackgrounds.createGreenButton(240, 93);
            addActor(bgImage);
            AlignUtils.matchSize(this, bgImage);
            OutlinedLabel label = LabelFactory.createGradientLabel("Free");
            addActor(label);
            AlignUtils.align(label, 1);
        }
    }

}
