/*
 * Shows a ratio from 0 to 1 as a nine-patch image inside a group. The group takes the image's
 * initial size, and every group resize becomes the full-progress base size. setProgress clamps the
 * value, and applySize scales only the width for a left-growing bar or only the height for a
 * bottom-growing one, either at once or over 0.2 seconds.
 */
package app.ui.widget;

import app.audio.ResourceManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.NinePatch;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * 进度条
 */
public class ProgressBarWidget extends Group {

    private float progress = 1.0f;
    private Image image;
    private boolean alignLeft;

    public ProgressBarWidget(String name, boolean fromLeft,
                             int x, int y, int w, int h) {
        // The four ints are the nine-patch's left, right, top and bottom split sizes, which keep
        // their size while the middle stretches.
        NinePatch scene = new NinePatch(ResourceManager.loadTexture(name),
                x, y, w, h);
        this.image = new Image(scene);
        this.alignLeft = fromLeft;
        this.layoutImage();
    }

    /**
     * 重新应用进度条大小
     */
    private void applySize(boolean smooth) {
        if (this.progress == 0) {
            this.image.setVisible(false);
        } else {
            this.image.setVisible(true);
        }
        if (!smooth) {
            // With alignLeft, progress 0.25 on a 200x20 base gives 50x20; growing from the bottom
            // would give 200x5.
            this.image.setSize(
                    (this.alignLeft ? this.progress : 1f) * this.baseWidth,
                    (!this.alignLeft ? this.progress : 1f) * this.baseHeight);
            if (this.image.getWidth() != 0 && this.image.getHeight() != 0) {
                this.image.setVisible(true);
            } else {
                this.image.setVisible(false);
            }
        } else {
            // Animates to the same size, then hides the image if a side ended at zero. A shrink to
            // 0 is not seen, because the image was already hidden above.
            this.image.addAction(Actions.sequence(
                    Actions.sizeTo(
                            (this.alignLeft ? this.progress : 1f) * this.baseWidth,
                            (!this.alignLeft ? this.progress : 1f) * this.baseHeight
                            , 0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (ProgressBarWidget.this.image.getWidth() != 0
                                    && ProgressBarWidget.this.image.getHeight() != 0)
                                return;
                            ProgressBarWidget.this.image.setVisible(false);
                        }
                    })));
        }
    }

    /**
     * Base size that applySize multiplies by progress: the group's size, set in sizeChanged.
     */
    float baseWidth, baseHeight;

    /**
     * 布局进度条
     */
    private void layoutImage() {
        // Setting the group size triggers sizeChanged, which stores it as the base size.
        this.setSize(this.image.getWidth(), this.image.getHeight());
        this.addActor(this.image);
        // The edge the bar grows from.
        this.image.setPosition(0, 0, this.alignLeft ? Align.left : Align.bottom);
        this.image.setAlign(this.alignLeft ? Align.left : Align.bottom);
    }

    @Override
    protected void sizeChanged() {
        this.image.setSize(this.getWidth(), this.getHeight());
        this.baseWidth = this.getWidth();
        this.baseHeight = this.getHeight();
    }

    /**
     * Sets the progress bar value, optionally with a smooth transition.
     *
     * @param newValue Progress ratio, clamped to <code>[0, 1]</code>
     */
    public void setProgress(float newValue, boolean smooth) {
        // 1.5 becomes 1 and -0.2 becomes 0; NaN passes both checks unchanged.
        if (newValue > 1f) newValue = 1f;
        this.progress = newValue < 0 ? 0 : newValue;
        this.applySize(smooth);
    }
}
