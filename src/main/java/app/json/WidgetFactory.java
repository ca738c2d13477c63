/*
 * Builds scene2d widgets: cards that pair a background Image from ButtonBackgrounds with an
 * outlined label, standalone labels, a black full-screen overlay, and a title label placed beside
 * a point. A label made for a card is 40 narrower than the background width and receives 38 as its
 * size argument. Buttons use a green background with a PALETTE_3 outline, and badges use a cyan
 * background with a PALETTE_4 outline. The "AtDefaultY" variants pass 80 as the second background
 * argument, and createDefaultButton also fixes the width at 280.
 */
package app.json;

import app.widget.OutlinedLabel;

import app.util2.ActorUtil;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui5.ItemCard;
import app.audio.FontId;
import app.audio.ResourceManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WidgetFactory {

    public static ItemCard createBadge(float width, float y, Object text) {
        return new ItemCard(ButtonBackgrounds.createCyanButton(width, y), createDetailLabel(text, width - 40F, 38F));
    }
    
    public static ItemCard createBadgeAtDefaultY(float width, Object text) {
        return createBadge(width, 80F, text);
    }

    public static ItemCard createButton(float width, float y, Object text) {
        Image image = ButtonBackgrounds.createGreenButton(width, y);
        OutlinedLabel label = createCaptionLabel(text, width - 40F, 38F);
        return new ItemCard(image, label);
    }
    
    public static ItemCard createButtonAtDefaultY(float width, Object text) {
        return createButton(width, 80F, text);
    }
    
    public static ItemCard createDefaultButton(Object text) {
        return createButtonAtDefaultY(280F, text);
    }
    
    public static OutlinedLabel createDetailLabel(Object text, float width, float size) {
        OutlinedLabel label = LabelFactory.createBoldSizedLabel(text, Palette.PALETTE_2, width, size);
        label.setOutline(1.0F, Palette.PALETTE_4);
        return label;
    }
    
    public static OutlinedLabel createScoreLabel(Object text) {    
        return LabelFactory.createLabelWithFont(text, FontId.GAME_SCORE);
    }
    
    public static OutlinedLabel createCaptionLabel(Object text, float width, float size) {
        OutlinedLabel label = LabelFactory.createBoldSizedLabel(text, Palette.PALETTE_2, width, size);
        label.setOutline(1.0F, Palette.PALETTE_3);
        return label;
    }

    public static OutlinedLabel addTitleLabel(Group root, String text, float width, float size, float x, float y) {
        Color color = SceneUtils.rgbColor(255F, 249F, 233F);
        OutlinedLabel label = LabelFactory.createBoldSizedLabel(text, color, width, size);
        label.setFontScale(0.5769231F);
        label.setWrap(true);
        ActorUtil.disable(label);
        root.addActor(label);
        // Placement reads the label's width and height, so it runs after the label is sized and
        // wrapped.
        positionWithinStage(root, label, x, y);
        return label;
    }

    public static OutlinedLabel createFixedLabel(String text) {
        OutlinedLabel label = LabelFactory.createBoldColoredLabel(text, Palette.PALETTE_8);
        // The fixed 168 by 38 box gives auto-fit a set area to work within.
        label.setSize(168F, 38F);
        label.setAutoFit(true);
        return label;
    }

    public static Image createBlackOverlay() {
        Image image = ResourceManager.newColorImage(Color.BLACK);
        SceneUtils.fillScreen(image);
        return image;
    }

    // Alignment values: 2 = top, 4 = bottom, 8 = left, 16 = right
    public static void positionWithinStage(Group root, OutlinedLabel label, float x, float y) {
        // end is the free width right of x, and p is the free height above y. The wider horizontal
        // side is chosen first.
        float end = root.getWidth() - x;
        float p = root.getHeight() - y;
        if( x > end) {
            float diff1 = x - label.getWidth();
            // The label goes above or below the point when the vertical spare room beats the
            // horizontal spare room. Example: in an 800x600 root with x 600, y 100 and a 300x50
            // label, the horizontal spare is 300 and the vertical spare is 450, so the label's
            // bottom is set 100 above y.
            if( Math.max(p, y) - label.getHeight() > diff1) {
                if( p > y) {
                    label.setPosition(x, y+1_0F*10, 4);
                } else {
                    label.setPosition(x, y-1_0F*10, 2);
                }
            } else {
                // Otherwise the label's right edge sits 100 left of the point.
                label.setPosition(x-1_0F*10, y, 16);
            }
        } else {
            float diff2 = end - label.getWidth();
            if( Math.max(p, y) - label.getHeight() > diff2) {
                if( p > y) {
                    label.setPosition(x, y+1_0F*10, 4);
                } else {
                    label.setPosition(x, y-1_0F*10, 2);
                }
            } else {
                label.setPosition(x+1_0F*10, y, 8);
            }
        }
        // The final checks clamp the label inside root with a 10-unit margin on each side. Right
        // and top are checked after left and bottom, so they win when the label is larger than
        // root.
        if( label.getX() < 1_0F) {
            label.setX(1_0F);
        }
        if( label.getRight() > root.getWidth() - 1_0F) {
            label.setX(root.getWidth() - 1_0F - label.getWidth());
        }
        if( label.getY() < 1_0F) {
            label.setY(1_0F);
        }
        if( label.getTop() > root.getHeight() - 1_0F) {
            label.setY(root.getHeight() - 1_0F - label.getHeight());
        }
    }
}
