/*
 * Builds the main-screen skin button, a 100-high background with a gun icon at 80% of its height
 * centred on it, and opens a new ShooterSkinDialog on tap.
 */
package shooter;

import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.scene2.AlignUtils;
import app.touch.TapColorListener;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShooterSkinButton extends Group {
    public ShooterSkinButton() {
        // init module button
        Actor bg = ResourceManager.newCachedImage("images/texture2d/main/moduleButton/common/background.png");
        addActor(bg);
        AlignUtils.scaleToHeight(bg, 100);
        // The group takes the background's size, so the icon centres on the background and the
        // whole area receives taps.
        AlignUtils.matchSize(this, bg);

        Image gun = ResourceManager.newCachedImage("images/texture2d/main/moduleButton/gun.png");
        SceneUtils.scaleToHeight(gun, bg.getHeight() * 0.8f);
        addActor(gun);
        ActorUtil.centerOn(gun, this);
        SceneUtils.addListenerAndLock(
                this,
                new TapColorListener() {
                    @Override
                    public void onTapped(Actor target) {
                        new ShooterSkinDialog().showOnStage();
                    }
                }
        );

    }
}
