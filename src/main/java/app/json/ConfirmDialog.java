package app.json;

import app.ui.popup.SpinePreviewPanel;
import com.badlogic.gdx.service.RewardService;
import util.events.VoidListener;

/**
 * Claims the rewards a chest preview stands for: onClaim records the claim, the rewards are
 * granted and shown in the reward panel, and onDone runs when that panel is closed.
 */
public class ConfirmDialog {

    public static void show(SpinePreviewPanel content, VoidListener onClaim, VoidListener onDone) {
        onClaim.invoke();
        RewardService.claim("", content.getData(), onDone);
    }
}
