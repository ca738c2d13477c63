/*
 * A group, sized to the given parent size, that shows a reward item's icon and display text.
 * Time-buff items get a banner scaled to the full width, an infinity icon and a left-aligned
 * label, all sized by the banner's scale factor. Other items get a padded icon and an outlined
 * label in the bottom-right corner, sized by parentHeight / 80.
 */
package app.ui5;

import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.ui3.LabelFactory;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class RewardItemWidget extends Group {

    public static final Color tint = new Color(1075054591);
    private final Image icon;
    private final OutlinedLabel label;

    public RewardItemWidget(RewardItem item, float parentWidth, float parentHeight) {
        // With transform off, children are drawn without applying this group's rotation or scale.
        this.setTransform(false);
        setSize(parentWidth, parentHeight);
        this.setOrigin(Align.center);

        // A height of 80 gives 1.0; a height of 120 gives 1.5, so the label becomes 120 by 36.
        final float heightRatio = parentHeight / 80f;

        com.badlogic.gdx.data.types.ItemType itemType = item.getType();
        icon = ResourceManager.newCachedImage(itemType.imagePath);
        // The icon is added first, so the actors added after it draw on top of it.
        this.addActor(icon);

        if (itemType.propType == com.badlogic.gdx.data.types.ItemCategory.TimeBuff) {
            Actor image = ResourceManager.newCachedImage("images/texture2d/litec/gamestart/ks-daoju-wuxianshijian.png");
            float rawWidth = image.getWidth();

            SceneUtils.scaleToWidth(image, parentWidth);

            // If the banner is 200 wide and is scaled to 100, scaleX is 0.5. The infinity icon's
            // offsets then become 9 and 7, and the label becomes 25 by 12.
            float scaleX = image.getWidth() / rawWidth;


            this.addActor(image);
            // Centres the banner horizontally along the bottom edge.
            image.setPosition(this.getWidth() / 2, 0, Align.bottom);

            SceneUtils.fitInside(icon, parentWidth, parentHeight);
            ActorUtil.centerOn(icon, this);

            Actor infinityImage = ResourceManager.newCachedImage("images/texture2d/litec/gamestart/ks-wuxianshijian-icon.png");
            SceneUtils.scaleBy(infinityImage, scaleX);

            this.addActor(infinityImage);
            infinityImage.setPosition(image.getX() + 18 * scaleX, image.getY() + 14 * scaleX, Align.center);

            label = LabelFactory.createDefaultSizedLabel(item.display(), Color.WHITE, 50 * scaleX, 24 * scaleX);
            label.setAlignment(Align.left);
            addActor(label);
            label.setPosition(infinityImage.getRight() + 5 * scaleX, infinityImage.getY(Align.center), Align.left);

        } else {
            // Leaves a 10-unit margin in both dimensions.
            SceneUtils.fitInside(icon, parentWidth - 10, parentHeight - 10);
            ActorUtil.centerOn(icon, this);

            label = LabelFactory.createDefaultSizedLabel(item.display(), Color.WHITE, 80 * heightRatio, 24 * heightRatio);
            label.setOutline(1, tint);
            label.setAlignment(Align.right);
            this.addActor(label);
            // Anchors the label to the group's bottom-right corner.
            label.setPosition(this.getWidth(), 0f, Align.bottomRight);
        }
    }

    public OutlinedLabel getLabel() {
        return label;
    }
}
