/*
 * Shows the pause popup: an embedded settings panel and a Continue button on the shared tip panel.
 * The close button and Continue share one action, so both ways out remove the dialog and set the
 * flow controller running again.
 */
package app.dialog2;

import app.audio.GameManager;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.settings.SettingsDialog;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;
import app.widget.CaptionedImage;
import app.widget.TipPanelBase;
import com.badlogic.gdx.constants.GameStrings;
import util.events.VoidListener;

public class PauseDialog extends TipPanelBase {
    public PauseDialog() {
        setScale(1.1150442f);
        setupTip(565f, 400, GameStrings.pause);

        // Close button action
        VoidListener closeAction = () -> {
            this.remove();
            GameManager.getFlowController().setRunning(true);
        };
        ActorChains.addRunAction(closeButton, closeAction);

        // Settings dialog
        SettingsDialog settings = new SettingsDialog();
        // The settings dialog is added as a child actor, so it moves and closes with this panel
        // instead of opening on its own.
        addActor(settings);
        AlignUtils.alignToActorOffset(settings, panel, 2, 0, -145);

        // Continue button
        CaptionedImage continueButton = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createGreenButton(280, 100), LabelPresets.createInfoText(GameStrings._continue)));
        addActor(continueButton);
        AlignUtils.alignToActorOffset(continueButton, panel, 4, 0, 50);
        ActorChains.addRunAction(continueButton, closeAction);
    }
}
