/*
 * Named text styles built on LabelFactory. Ten of the eleven use fill PALETTE_14 with an outline
 * whose colour and width vary. The caption style is bold text in PALETTE_15 with no outline set.
 */
package app.ui3;

import app.widget.OutlinedLabel;

public class LabelPresets {

    public static OutlinedLabel createHeaderText(String text) {
        // Header and highlight use an outline width of 1.25, while accent, info and plain use 1.0.
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_23, 1.25F);
    }

    /**
     * In every Scaled variant, the size argument is the outline width, not a font scale.
     */
    public static OutlinedLabel createHeaderTextScaled(String text, float size) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_23, size);
    }

    public static OutlinedLabel createCaptionText(String text) {
        return LabelFactory.createBoldColoredLabel(text, Palette.PALETTE_15);
    }

    /**
     * The accent pair does not match: this one outlines in PALETTE_26, but createAccentText uses
     * PALETTE_27, the same outline as createAlertTextScaled.
     */
    public static OutlinedLabel createAccentTextScaled(String text, float size) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_26, size);
    }

    public static OutlinedLabel createAccentText(String text) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_27, 1.0F);
    }

    public static OutlinedLabel createAlertTextScaled(String text, float size) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_27, size);
    }

    public static OutlinedLabel createInfoText(String text) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_25, 1.0F);
    }

    public static OutlinedLabel createInfoTextScaled(String text, float size) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_25, size);
    }

    public static OutlinedLabel createHighlightText(String text) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_29, 1.25F);
    }

    public static OutlinedLabel createPlainText(String text) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_28, 1.0F);
    }

    public static OutlinedLabel createPlainTextScaled(String text, float size) {
        return LabelFactory.createOutlinedLabel(text, Palette.PALETTE_14, Palette.PALETTE_28, size);
    }
}
