/*
 * Runs once the first guided brick has been tapped: it removes the guide hint label and then asks
 * the dialog to show the guide mask on the next brick.
 */
package tormelor.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import callback.ActionCallback;
import app.widget.OutlinedLabel;

/** 第一步引导完成后移除提示文字，继续引导下一块砖。 */
class GuideStepCallback implements ActionCallback {
    final NetTormeLorDialog dialog;
    final OutlinedLabel label;
    final Image target;

    GuideStepCallback(NetTormeLorDialog dialog, OutlinedLabel label, Image target) {
        this.dialog = dialog;
        this.label = label;
        this.target = target;
    }

    @Override
    public void call() {
        // The label is removed before the second mask is shown, so the hint text does not stay on
        // screen during the second step.
        label.remove();
        dialog.showGuideArrow(target);
    }
}
