/*
 * Shows a countdown string over a fixed background image, starting from the placeholder
 * "00:00:00". Both constructors size and shift the caption label as fractions of the background,
 * so the text area keeps the same proportions at native size or at a requested height.
 */
package com.badlogic.gdx.ui.common;

import app.audio.ResourceManager;
import app.scene2.AlignUtils;
import app.ui3.LabelPresets;
import app.widget.CaptionedImage;

/**
 * 倒计时标签组件。
 * <p>继承 {@link CaptionedImage}，底板为 countdownLabel.png，
 * 文字标签位于底板偏右区域，显示倒计时字符串。</p>
 */
public class CountdownLabel extends CaptionedImage {
    /**
     * 构造默认倒计时标签（背景为原始尺寸的 PNG）。
     */
    public CountdownLabel() {
        setupCaptioned(ResourceManager.newCachedImage("images/texture2d/common/countdownLabel.png"), LabelPresets.createHeaderText("00:00:00"), 1f);
        // The label gets 57.5% of the width and 80% of the height and is shifted 30% right and 5%
        // up. A 200x60 image gives a 115x48 label moved by (60, 3).
        label.setSize(image.getWidth() * 0.575f, image.getHeight() * 0.8f);
        label.moveBy(image.getWidth() * 0.3f, image.getHeight() * 0.05f);
        // Alignment 8 is libgdx left, so any later scaling of the label grows from its left edge.
        label.setOrigin(8);
    }

    /**
     * 构造指定背景高度的倒计时标签。
     *
     * @param labelHeight 目标背景高度
     */
    public CountdownLabel(float labelHeight) {
        com.badlogic.gdx.scenes.scene2d.ui.Image image = ResourceManager.newCachedImage("images/texture2d/common/countdownLabel.png");
        // The image is scaled before setupCaptioned, so the caption is set up around the image at
        // its final height.
        AlignUtils.scaleToHeight(image, labelHeight);
        setupCaptioned(image, LabelPresets.createHeaderText("00:00:00"), 1f);
        label.setSize(this.image.getWidth() * 0.575f, this.image.getHeight() * 0.8f);
        label.moveBy(this.image.getWidth() * 0.3f, this.image.getHeight() * 0.05f);
        label.setOrigin(8);
    }
}
