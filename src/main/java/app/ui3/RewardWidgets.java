/*
 * Builds tappable reward buttons from a background, an icon and a label. buildIconButton and
 * buildBannerPanel take a factory for each part and place the parts by fractions of the given
 * size. The ad and coin variants plug in fixed textures and text. Each result gets the flash,
 * press-scale and click-sound effects through TouchScaleHelper.addHighlightEffect.
 */
package app.ui3;

import util.events.ResultPairFunction;

import util.events.ResultSupplier;

import app.audio.ResourceManager;

import app.scene2.AlignUtils;

import app.widget.ImageLabelPanel;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.constants.GameStrings;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RewardWidgets {
  public static ImageLabelPanel createAngledAdButton() {
    // The default size is 240 by 93.
    return createAngledAdButtonSized(240.0F, 93.0F);
  }

  public static ImageLabelPanel createAngledAdButtonSized(float width, float height) {
    return buildIconButton(width, height,
        () -> ResourceManager.newCachedImage("images/texture2d/common/angledAdIcon.png"),
        ButtonBackgrounds::createCyanButton,
        () -> LabelPresets.createAccentTextScaled(GameStrings.free, 1.5F));
  }
  public static ImageLabelPanel buildIconButton(float width, float height, ResultSupplier<Actor> func, ResultPairFunction<Float, Float, Image> func2, ResultSupplier<OutlinedLabel> func3) {
    Group iconGroup = new Group();
    Actor icon = (Actor)func.invoke();
    iconGroup.addActor(icon);
    // The icon is scaled to 70% of the button height, so 65.1 at a height of 93.
    AlignUtils.scaleToHeight(icon, 0.7F * height);
    // The wrapper group takes the icon's scaled size, so the alignment below places the group by
    // the icon's bounds.
    AlignUtils.matchSize(iconGroup, icon);
    ImageLabelPanel panel = new ImageLabelPanel();
    panel.setupPanel(func2.invoke(width, height), func3.invoke(), iconGroup);
    panel.getLabel().setAutoFit(true);
    // The label box is 35% of the width by the full height, which is 84 by 93 at the default size.
    panel.getLabel().setSizeAndFit(0.35F * width, height);
    OutlinedLabel label = panel.getLabel();
    float yOffset = height * 0.01F;
    // With libGDX Align, 16 is right and 8 is left. At width 240 the label is shifted 36 left from
    // the right edge and the icon 36 right from the left edge, and both rise 0.93.
    AlignUtils.alignOffset(label, 16, -0.15F * width, yOffset);
    AlignUtils.alignOffset(iconGroup, 8, width * 0.15F, yOffset);
    TouchScaleHelper.addHighlightEffect(panel);
    return panel;
  }

  /**
   * All three ratios are fractions of width: the icon is offset right from the left edge by
   * iconRatio, and the label is labelRatio wide and offset left from the right edge by gapRatio.
   */
  public static Group buildBannerPanel(float width, float height, float iconRatio, float gapRatio, float labelRatio, ResultSupplier<Actor> iconFunc, ResultPairFunction<Float, Float, Image> bgFunc, ResultSupplier<OutlinedLabel> labelFunc) {
    Group group = new Group();
    group.setSize(width, height);
    // The background is added first, so in scene2d child order the icon and label draw on top of
    // it.
    group.addActor((Image) bgFunc.invoke(width, height));
    Actor icon = iconFunc.invoke();
    group.addActor(icon);
    AlignUtils.alignOffset(icon, 8, iconRatio * width, 0.0F);
    OutlinedLabel label = labelFunc.invoke();
    group.addActor(label);
    label.setSizeAndFit(labelRatio * width, height);
    AlignUtils.alignOffset(label, 16, width * -gapRatio, 0.0F);
    TouchScaleHelper.addHighlightEffect(group);
    return group;
  }

  public static ImageLabelPanel createCoinBadge() {
    return createCoinBadgeSized(240.0F, 90.0F);
  }

  public static ImageLabelPanel createCoinBadgeSized(float width, float height) {
    ImageLabelPanel panel = new ImageLabelPanel();
    Group group = new Group();
    Image coinIcon = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
    // Sizes come from a 240 by 90 design and scale with the arguments. At the default size the
    // coin is 53 high, the label box is 110 by 45, the offsets are -35 and 38, and both parts rise
    // 4. At 480 by 180 every value doubles.
    AlignUtils.scaleToHeight(coinIcon, 53.0F * height / 90.0F);
    AlignUtils.matchSize(group, coinIcon);
    group.addActor(coinIcon);
    panel.setupPanel(
        ButtonBackgrounds.createGreenButton(width, height),
        LabelPresets.createInfoTextScaled("x0000", 1.5F),
        group);
    panel.getLabel().setSizeAndFit(110.0F * width / 240.0F, 0.5F * height);
    OutlinedLabel label = panel.getLabel();
    float yOffset = height * 4.0F / 90.0F;
    AlignUtils.alignOffset(label, 16, -35.0F * width / 240.0F, yOffset);
    AlignUtils.alignOffset(group, 8, width * 38.0F / 240.0F, yOffset);
    TouchScaleHelper.addHighlightEffect(panel);
    return panel;
  }
}
