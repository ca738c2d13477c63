/*
 * Builds OutlinedLabel instances. Every variant ends in createLabelWithFont, which picks a bitmap
 * font by FontId, attaches the shared text listener, centres the text and turns on auto-fit. The
 * other methods layer colour, outline width, size, font scale or alignment on top of one of the
 * simpler methods.
 */
package app.ui3;

import app.audio.FontId;

import app.font.DynamicFont;

import app.font.TextInputListener;

import app.util2.ActorUtil;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.service.FontService;

public class LabelFactory {
  /**
   * Shared by every label made here. It casts the label's font to DynamicFont, so these labels
   * need a DynamicFont or the cast throws ClassCastException.
   */
  private static final TextInputListener textSetter = (label, text) ->
      ((DynamicFont) label.getStyle().font).addText(text.toString(), label);

  public static OutlinedLabel createBoldLabel(Object text) {
    return createLabelWithFont(text, FontId.DEFAULT_BOLD);
  }

  public static OutlinedLabel createBoldColoredLabel(Object text, Color col) {
    OutlinedLabel label = createBoldLabel(text);
    label.setStyleColor(col);
    label.setAutoFit(true);
    return label;
  }

  public static OutlinedLabel createBoldSizedLabel(Object text, Color col, float w, float h) {
    OutlinedLabel label = createBoldColoredLabel(text, col);
    label.setSize(w, h);
    label.setAutoFit(true);
    return label;
  }

  public static OutlinedLabel createOutlinedLabel(Object text, Color fontColor, Color outlineColor,
      float outlineWidth) {
    OutlinedLabel label = createBoldLabel(text);
    label.setStyleColor(fontColor);
    label.setOutline(outlineWidth, outlineColor);
    label.setAutoFit(true);
    return label;
  }

  public static OutlinedLabel createGradientLabel(Object text) {
    OutlinedLabel label = createGradientFontLabel(text);
    label.setOutline(1.5F, Palette.PALETTE_23);
    return label;
  }

  public static OutlinedLabel createGradientFontLabel(Object text) {
    return createLabelWithFont(text, FontId.DEFAULT_GRADIENT);
  }

  public static OutlinedLabel createDefaultLabel(Object text) {
    return createLabelWithFont(text, FontId.DEFAULT);
  }

  public static OutlinedLabel createLabelWithFont(Object rawText, FontId fontId) {
    // A null argument shows the literal text NULL instead of failing on toString.
    String text = rawText == null ? "NULL" : rawText.toString();
    OutlinedLabel label = new OutlinedLabel(text,
        new Label.LabelStyle(FontService.getBitmapFont(fontId), Color.WHITE.cpy()));
    // The listener is attached before setText below, so that text already goes through it.
    label.setListener(textSetter);
    label.relayout();
    // Alignment 1 is libGDX Align.center.
    label.setAlignment(1);
    label.setText(text);
    // Passes the label to ActorUtil.disable before returning it.
    ActorUtil.disable(label);
    label.setAutoFit(true);
    return label;
  }

  public static OutlinedLabel createDefaultColoredLabel(Object text, Color col) {
    OutlinedLabel label = createDefaultLabel(text);
    label.setStyleColor(col);
    label.setAutoFit(true);
    return label;
  }

  public static OutlinedLabel createDefaultSizedLabel(Object text, Color col, float width,
      float height) {
    OutlinedLabel label = createDefaultColoredLabel(text, col);
    label.setSize(width, height);
    label.setAutoFit(true);
    return label;
  }

  /**
   * A plain label for the debug screens: the default font in the given colour, scale and alignment.
   */
  public static OutlinedLabel create(Object text, int align, float fontScale, Color col) {
    OutlinedLabel label = createDefaultColoredLabel(text, col);
    label.setFontScale(fontScale);
    // Replaces the centred alignment that createLabelWithFont set.
    label.setAlignment(align);
    return label;
  }
}
