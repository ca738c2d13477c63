/*
 * Creates chest visuals from an integer type. One method returns a static image, picking the
 * opened or closed texture numbered by type and scaling it to the given width. The other returns a
 * Spine actor of fixed size whose skin index is mapped from the type.
 */
package app.ui3;

import app.audio.ResourceManager;

import app.scene2.AlignUtils;

import app.spine.SkeletonActor;

import app.util2.StringUtil;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChestFactory {
  public static Image createChestImage(int chestType, boolean isOpen, float size) {
    String imagePath = "images/texture2d/common/chest/%d";
    if (isOpen) {
      imagePath += "Opened.png";
    } else {
      imagePath += "Closed.png";
    }

    // The type fills the %d; for example type 3 closed gives
    // images/texture2d/common/chest/3Closed.png.
    imagePath = StringUtil.format(imagePath, chestType);

    Image image = ResourceManager.newCachedImage(imagePath);

    AlignUtils.scaleToWidth(image, size);

    return image;
  }

  public static SkeletonActor createChestAnimation(int chestType) {
    SkeletonActor actor = ResourceManager.newSpineActor("images/dbres/4baoxiang.json");
    actor.setSize(310.0F, 335.0F);

    int skin;
    // Types 0 and 1, and any value outside 0 to 4, use skin 2; type 2 uses skin 1, type 3 skin 4
    // and type 4 skin 3.
    switch (chestType) {
      case 0:
        skin = 2;
        break;

      case 1:
        skin = 2;
        break;

      case 2:
        skin = 1;
        break;

      case 3:
        skin = 4;
        break;

      case 4:
        skin = 3;
        break;

      default:
        skin = 2;
        break;
    }

    actor.setSkinByIndex(skin);
    return actor;
  }
}
