/*
 * Turns the preparation dialog into the level-failed dialog, reusing the panel, props and play
 * button that DialogPreparation's constructor builds. It enlarges the header and puts a
 * broken-heart image with a copy of the title above it. It renames the play button to retry, sends
 * the close button through an interstitial ad back to the menu, and attaches a retry handler that
 * also waits for an interstitial ad before the game layer opens.
 */
package app.boost;

import app.audio.GameManager;
import app.audio.ResourceManager;

import app.game3.GameFlowController;

import app.json.SceneUtils;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.ui3.LabelFactory;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.service.LifeService;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class DialogFailed extends DialogPreparation {
    public DialogFailed() {
        // Growing the background by 50 and lifting the header and close button by the same 50
        // keeps them on its top edge.
        this.panel3.getBackground().setHeight(this.panel3.getBackground().getHeight() + 50);
        this.panel3.getHeaderGroup().moveBy(0, 50);
        this.panel3.getCloseButton().moveBy(0, 50);

        Table headerWrapper = new Table();
        this.panel3.addActor(headerWrapper);
        AlignUtils.alignToActorOffset(headerWrapper, this.panel3.getHeaderGroup(), 4,
                0, -25);

        Actor broken = ResourceManager
                .newCachedImage("images/texture2d/settle/brokenHeart.png");
        headerWrapper.add(broken)
                .size(broken.getWidth(), broken.getHeight());

        // Copies the title text while it still reads the level title; the title label is switched
        // to GameStrings.Failed only afterwards.
        OutlinedLabel gradientFontLabel = LabelFactory
                .createGradientFontLabel(this.panel3.getTitleLabel().getText());
        gradientFontLabel.setOutline(1.75f, SceneUtils.rgbColor(65, 33, 18));
        gradientFontLabel.setAutoFit(false);
        gradientFontLabel.setFontScale(0.6f);
        gradientFontLabel.relayout();
        headerWrapper.add(gradientFontLabel)
                .pad(0, -10, 0, -10);

        // Keep the button's current font scale when its text changes
        this.retryButton.getContent().setAutoFit(false);
        float height = this.retryButton.getContent().getFontScaleX();
        this.retryButton.getContent().setText(GameStrings.retry);
        this.retryButton.getContent().setFontScale(height);
        this.panel3.getTitleLabel().setText(GameStrings.Failed);

        // Re-adding the close button makes panel3 its parent and puts it after headerWrapper in
        // draw order, so the wrapper does not cover it.
        this.panel3.addActor(this.panel3.getCloseButton());
        this.panel3.getCloseButton().setClickCallback(v -> GameFlowController
                .showInterAdThen(GameManager::returnToMenu));

        // Clears the listeners the button already carries before the retry flow attaches its own
        // callback.
        this.retryButton.clearListeners();
        DialogFailed self = this;
        ActorChains.addTimedAction(this.retryButton, 0.25f, 1f / 12f,
                () -> {
                    if (!LifeService.isLifeAvailable()) {
                        new LifePurchaseDialog();
                        return;
                    }
                    GameFlowController.showInterAdThen(
                            () -> {
                                // onClose fires before the game layer opens; remove() then also
                                // disposes the dialog through DialogPreparation.remove.
                                this.onClose.invoke();

                                GameManager.toGameLayer();
                                self.remove();
                            }
                    );
                });

        this.helpButton.setVisible(false);
    }

    /**
     * Returns false for every call, whatever outside is.
     */
    @Override
    public boolean tryHide(boolean outside) {
        return false;
    }
}
