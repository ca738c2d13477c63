package app.json;

import app.dialog.BaseGame;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Sizes full-screen groups, overlays and backgrounds to the stage.
 */
public class EventRegistry {

    public static void register(Actor actor) {
        SceneUtils.fillScreen(actor);
    }

    public static float getScreenWidth() {
        return BaseGame.getStage().getWidth();
    }
}
