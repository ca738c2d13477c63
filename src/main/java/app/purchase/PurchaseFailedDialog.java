/*
 * Shows the result panel after a store purchase fails. showFailure maps a numeric store code to
 * one of three kinds and builds the panel 0.35 s later inside a delayed action on the top layer.
 * The constructor first lays out a fixed panel, and the kind then picks the title, the notice text
 * and which of two stacked icons is visible. The Continue button starts the panel's hide action
 * and also removes the panel, so nothing else has to close it.
 */
package app.purchase;

import app.audio.ResourceManager;
import app.input.LayerManager;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PurchaseFailedDialog extends TipPanelBase {
    /**
     * Code 1 maps to NO_INTERNET, code 3 to CANCELLED and any other value to FAILED.
     */
    public enum PurchaseFailure {NO_INTERNET, CANCELLED, FAILED}

    public static void showFailure(Integer code) {
        LayerManager.top().addAction(ActionFactory.delay(0.35f, () -> {
            if (code.intValue() == 1) {
                new PurchaseFailedDialog(PurchaseFailure.NO_INTERNET);
                return;
            }
            if (code.intValue() == 3) {
                new PurchaseFailedDialog(PurchaseFailure.CANCELLED);
                return;
            }
            new PurchaseFailedDialog(PurchaseFailure.FAILED);
        }));
    }

    private PurchaseFailedDialog(PurchaseFailure purchaseFailure) {
        // setupTip sets the panel size and a default title. The switch below overwrites that title
        // through content, which must therefore be a CaptionedImage.
        setupTip(635.0f, 605.0f, "Purchase Failed!");
        //inner background
        Image innerBackground = ResourceManager.newCachedImage("images/texture2d/purchase/result/innerBackground.png");
        addActor(innerBackground);
        AlignUtils.alignToActorOffset(innerBackground, icon, 2, 0, -95);
        //no wifi
        Actor noWifiIcon = ResourceManager.newCachedImage("images/texture2d/purchase/result/noWifi.png");
        addActor(noWifiIcon);
        // Both icons share one anchor beside the inner background and start hidden; the switch
        // reveals one of them.
        AlignUtils.alignToOffset(noWifiIcon, 1, innerBackground, 8, 115, 0);
        noWifiIcon.setVisible(false);
        //cross
        Actor crossIcon = ResourceManager.newCachedImage("images/texture2d/purchase/result/cross.png");
        addActor(crossIcon);
        AlignUtils.alignToOffset(crossIcon, 1, innerBackground, 8, 115, 0);
        crossIcon.setVisible(false);
        //notice label
        OutlinedLabel noticeLabel = LabelFactory.createDefaultColoredLabel("Your account was\nnot charged!", Palette.PALETTE_18);
        addActor(noticeLabel);
        noticeLabel.setSizeAndFit(340.0f, 130.0f);
        AlignUtils.alignToActorOffset(noticeLabel, innerBackground, 16, -40, 0);
        //btn
        CaptionedImage continueButton = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createGreenButton(410.0f, 135.0f), LabelFactory.createGradientLabel("Continue")));
        addActor(continueButton);
        AlignUtils.alignToActorOffset(continueButton, icon, 4, 0, 63);
        //------
        switch (purchaseFailure) {
            case FAILED:
                ((CaptionedImage) content).getLabel().setText("Purchase Failed!");
                noticeLabel.setText("Your account was\nnot charged!");
                crossIcon.setVisible(true);
                break;
            case CANCELLED:
                ((CaptionedImage) content).getLabel().setText("Purchase Cancelled!");
                noticeLabel.setText("Purchase has\nbeen cancelled!");
                crossIcon.setVisible(true);
                break;
            case NO_INTERNET:
                ((CaptionedImage) content).getLabel().setText("Connection Lost!");
                noticeLabel.setText("No internet\nconnection!");
                noWifiIcon.setVisible(true);
                break;
        }
        //------
        ActorChains.addRunAction(continueButton, () -> addAction(hideAction));
        ActorChains.addTimedAction(continueButton, 0.33333334f, 0.25f, this::remove);
    }
}
