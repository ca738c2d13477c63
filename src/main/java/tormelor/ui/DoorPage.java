/*
 * Builds the door page for the current map: it loads the layout file for the clamped map id, then
 * places a fruit image over each gem placeholder, copying the gem's rotation and scale. Each fruit
 * is shown only once the target at the same index is found, and setFruitVisible lets callers
 * reveal it later.
 */
package tormelor.ui;

import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.loader.UiLoader;
import app.util2.ActorUtil;
import app.util2.StringUtil;

import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import com.badlogic.gdx.active.actives.netdigblocker.data.DigMapLevel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class DoorPage extends Group {

    TormeLorData activityData;
    DigMapLevel layout;
    Image[] gemImages;
    Image[] fruitImages;

    // 门
    public DoorPage(TormeLorData activityData) {

        setTransform(false);

        this.activityData = activityData;
        int mapId = activityData.getClampedMapId();
        layout = activityData.getCurrentMap();
        UiLoader.load(StringUtil.format("pages/active/actdigblocker/pageDoor%d.json", mapId), this, null, true);

        gemImages = new Image[layout.fruits.length];
        fruitImages = new Image[gemImages.length];

        // The layout must contain actors gem1 to gemN, one per fruit, and getTargets() must list
        // targets in the same order as layout.fruits.
        for (int i = 0; i < gemImages.length; i++) {
            gemImages[i] = findActor("gem" + (i + 1));

            String cachedImage = layout.fruits[i].resPic;
            Image fruit = ResourceManager.newCachedImage(cachedImage);

            SceneUtils.scaleToHeight(fruit, gemImages[i].getHeight() - 6);
            // Origin 1 is centre, so the copied rotation and scale pivot about the fruit's middle.
            fruit.setOrigin(1);
            addActor(fruit);
            Image gem = gemImages[i];
            fruit.setScale(gem.getScaleX());
            ActorUtil.centerOnBounds(fruit, gem);
            fruit.setRotation(gem.getRotation());

            fruitImages[i] = fruit;
            fruit.setVisible(activityData.getTargets()[i].found);
        }
    }

    public Image getGem(int index) {
        return gemImages[index];
    }

    public void setFruitVisible(int index, boolean visible) {
        fruitImages[index].setVisible(visible);
    }
}
