/*
 * Shows the level-failed popup on the shared tip panel, with three star backgrounds, a heart icon,
 * a Retry button and a close action. When GameManager.levelLoaded is true it shows the
 * unlimited-life item icon. Otherwise it shows the plain life icon with a "-1" label over it.
 * Retry checks LifeService first, and with no life left it opens a purchase dialog and leaves this
 * one open. Both Retry and close run an interstitial ad before they move on.
 */
package app.dialog2;

import app.audio.GameManager;
import app.audio.ResourceManager;
import app.game3.GameFlowController;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.LifeService;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;

public class FailedDialog extends TipPanelBase {
    public FailedDialog() {
        setScale(1.26f);
        setupTip(500, 650, "Failed");

        // Background stars
        for (int i = 0; i < 3; i++) {
            Actor bgStar = ResourceManager.newCachedImage("images/texture2d/settle/starBackground.png");
            addActor(bgStar);
            // The horizontal offset is one star width times -1, 0 or +1, for i = 0, 1 and 2. The
            // vertical offset is 150 for the middle star and 100 for the sides, so the middle star
            // sits 50 higher than its neighbours.
            AlignUtils.alignToActorOffset(bgStar, panel, 1, (i == 1 ? 0 : (i == 0 ? -1 : 1)) * bgStar.getWidth(), i == 1 ? 150 : 100);
        }

        // Heart icon
        if (GameManager.levelLoaded) {
            Image heartIcon = ResourceManager.newCachedImage(ItemType.TIME_LIFE_UNLIMITED.imagePath);
            addActor(heartIcon);
            AlignUtils.scaleToHeight(heartIcon, 150);
            AlignUtils.alignToActorOffset(heartIcon, panel, 1, 0, -50);
        } else {
            Image heartIcon = ResourceManager.newCachedImage(ItemType.LIFE.imagePath);
            addActor(heartIcon);
            AlignUtils.scaleToHeight(heartIcon, 150);
            AlignUtils.alignToActorOffset(heartIcon, panel, 1, 0, -50);

            OutlinedLabel heartLabel = LabelPresets.createHeaderTextScaled("-1", 2);
            heartLabel.setAutoFit(false);
            heartLabel.setFontScale(1.5f);
            // pack runs after the font scale so the label's size matches the 1.5-scaled text
            // before it is centred on the icon.
            heartLabel.pack();
            addActor(heartLabel);
            AlignUtils.alignToActor(heartLabel, heartIcon, 1);
        }

        // Retry button
        CaptionedImage retryButton = new CaptionedImage(ButtonBackgrounds.createGreenButton(320, 110), LabelPresets.createInfoText("Retry"));
        addActor(retryButton);
        AlignUtils.alignToActorOffset(retryButton, panel, 4, 0, 30);
        ActorChains.addRunAction(retryButton, () -> {
            // With no life available, the purchase dialog opens and this dialog stays up, so Retry
            // can be tapped again after buying.
            if (!LifeService.isLifeAvailable()) {
                new LifePurchaseDialog();
                return;
            }
            GameFlowController.showInterAdThen(() -> {
                GameManager.toGameLayer();
                // Removal happens inside the ad callback, after the switch to the game layer, so
                // the popup stays visible until the ad finishes.
                remove();
            });
        });

        ActorChains.addRunAction(closeButton, () -> GameFlowController.showInterAdThen(GameManager::returnToMenu));
    }
}
