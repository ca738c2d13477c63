/*
 * Builds the level-clear popup that grants coins equal to DebugState.getLevel(). A normal claim
 * grants that amount and then returns to the menu through GameScene.runAfterAd. The triple claim
 * first needs a ready rewarded ad. It grants three times the amount if the ad was watched and the
 * base amount if not, then returns to the menu directly. With autoShoot set, the normal claim
 * fires by itself after 0.2 s.
 */
package settle;

import app.audio.GameManager;
import app.audio.ResourceManager;

import app.debug2.DebugState;

import app.game3.GameInputHelper;
import app.game3.GameScene;

import app.json.AdManager;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;

import app.widget.BasePopup;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.TipService;

import scene.action.CallAction;

import util.events.VoidListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class TripleClaimPanel extends BasePopup {
    private final ClaimButton claimButton;

    public TripleClaimPanel() {
        setupLayout(
            ButtonBackgrounds.createBackground(1400.0f, 285.0f),
            new CaptionedImage(
                ButtonBackgrounds.createTitleBackground(),
                LabelPresets.createHeaderTextScaled("Target Clear", 1.35f)
            ),
            ButtonBackgrounds.createCloseButton()
        );
        // The badge is hidden and the content image is hidden, so only the title label shows above
        // the shifted icon.
        badge.setVisible(false);
        icon.moveBy(0.0F, 210.0F);
        // The cast relies on content being the CaptionedImage passed as the second argument to
        // setupLayout.
        CaptionedImage captioned = (CaptionedImage) content;
        captioned.getImage().setVisible(false);
        captioned.getLabel().setSizeAndFit(260.0F, 55.0F);
        AlignUtils.alignToActorOffset(captioned, icon, 2, 0.0F, 0.0F);
        AlignUtils.align(captioned.getLabel(), 1);

        // inner panel
        Image innerPanel = ResourceManager.newCachedImage("images/game/ingame/ui/settle/innerPanel.png");
        addActor(innerPanel);
        AlignUtils.alignToActorOffset(innerPanel, icon, 4, 0.0F, 40.0F);

        // coin icon
        Image coin = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
        addActor(coin);
        AlignUtils.scaleToHeight(coin, 90.0F);
        AlignUtils.alignToActor(coin, innerPanel, 1);

        // coin amount label
        Label levelLabel = LabelPresets.createHeaderTextScaled(String.valueOf(DebugState.getLevel()), 1.45f);
        addActor(levelLabel);
        AlignUtils.alignTo(levelLabel, 1, coin, 4);
        levelLabel.setFontScale(0.6923077F);

        // info box
        TripleClaimInfo info = new TripleClaimInfo();
        addActor(info);
        AlignUtils.alignToOffset(info, 2, icon, 4, 0.0F, -10.0F);

        // claim button
        claimButton = new ClaimButton();
        addActor(claimButton);
        AlignUtils.alignToOffset(claimButton, 2, info, 4, 0.0F, -45.0F);

        // ad hang box
        AdHangBox adBox = AdHangBox.createIfAvailable();
        if (adBox != null) {
            // Added last, unlike in SettleWinPanel, so here the badge draws above everything else.
            addActor(adBox);
            AlignUtils.align(adBox, 2);
        }

        // triple claim — watch ad + claim
        TouchScaleHelper.addHighlightEffect(info);
        ActorChains.addRunAction(info, () -> {
            // Without a ready rewarded ad only a tip appears; nothing is claimed and the popup
            // stays open.
            if (!AdManager.isRewardReady()) {
                TipService.tips(GameStrings.noAds);
                return;
            }
            AdManager.showRewarded("gameplaySettleTripleClaim", watched -> {
                // Example: a level value of 20 grants 60 coins if the ad was watched and 20 if it
                // was not.
                int multiplier = (watched ? 3 : 1);
                RewardService.claim("gameplaySettleClaim",
                    com.badlogic.gdx.data.RewardGroup.of(new com.badlogic.gdx.data.RewardItem(com.badlogic.gdx.data.types.ItemType.COIN,
                        DebugState.getLevel() * multiplier)),
                    GameManager::returnToMenu);
            });
        });

        // normal claim
        TouchScaleHelper.addHighlightEffect(claimButton);
        VoidListener onClaim = () -> RewardService.claim("gameplaySettleClaim",
            com.badlogic.gdx.data.RewardGroup.of(new com.badlogic.gdx.data.RewardItem(com.badlogic.gdx.data.types.ItemType.COIN,
                DebugState.getLevel())),
            () -> GameScene.runAfterAd(GameManager::returnToMenu));
        ActorChains.addRunAction(claimButton, onClaim);

        // auto shoot
        if (GameInputHelper.autoShoot) {
            // The autoShoot path always takes the normal claim, never the ad-based triple claim.
            addAction(Actions.delay(0.2F, new CallAction() {
                @Override
                public void call() {
                    onClaim.invoke();
                }
            }));
        }
    }

    public ClaimButton getClaimButton() {
        return claimButton;
    }

    /**
     * The tappable triple-claim box: a bordered green background with an ad icon, a coin, the
     * tripled amount and a caption.
     */
    private static class TripleClaimInfo extends Group {
        public TripleClaimInfo() {
            Image bg = ButtonBackgrounds.createGreenButtonWithBorder(325.0F, 155.0F);
            addActor(bg);
            AlignUtils.matchSize(this, bg);

            Image adIcon = ResourceManager.newCachedImage("images/texture2d/common/angledAdIcon.png");
            addActor(adIcon);
            AlignUtils.alignOffset(adIcon, 10, -25.0F, 25.0F);

            Image coin = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
            addActor(coin);
            AlignUtils.scaleToWidth(coin, 50.0F);
            AlignUtils.alignOffset(coin, 10, 80.0F, -25.0F);

            // Multiplication binds before string concatenation, so a level value of 20 shows
            // "x60", not "x203". The text is fixed when the panel is built.
            OutlinedLabel amountLabel = LabelPresets.createInfoTextScaled("x" + DebugState.getLevel() * 3, 1.35F);
            addActor(amountLabel);
            amountLabel.setSizeAndFit(120.0F, 45.0F);
            amountLabel.setAlignment(8);
            AlignUtils.alignToOffset(amountLabel, 8, coin, 16, 10.0F, 0.0F);

            OutlinedLabel claimLabel = LabelPresets.createInfoTextScaled("Triple claim", 1.35F);
            addActor(claimLabel);
            claimLabel.setSizeAndFit(225.0F, 55.0F);
            AlignUtils.alignOffset(claimLabel, 4, 0.0F, 25.0F);
        }
    }

    /**
     * Has no background; its size follows the label, so the label is its whole tappable area.
     */
    public static class ClaimButton extends Group {
        public ClaimButton() {
            OutlinedLabel label = LabelPresets.createHeaderTextScaled("Claim", 1.25F);
            addActor(label);
            AlignUtils.matchSize(this, label);
        }
    }
}
