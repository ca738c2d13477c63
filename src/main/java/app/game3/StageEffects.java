/*
 * Hosts timed effects for the game layer. Three empty actors act as action queues, two on the
 * layer and one inside the board group, and shakeScreen jiggles the stage camera. Delayed actions
 * are added to the chosen queue, and isAnimating reports on the middle queue only.
 */
package app.game3;

import app.dialog.BaseGame;
import app.layer.GameLayer;
import app.game.GameSession;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class StageEffects extends GameContext {

    private final Actor backLayer;
    private final Actor middleLayer;
    private final Actor frontLayer;
    public StageEffects(GameLayer layer, GameSession session) {
        super(layer, session);
        backLayer = new Actor();
        layer.addActor(backLayer);
        middleLayer = new Actor();
        layer.addActor(middleLayer);
        frontLayer = new Actor();
        layer.getBoardGroup().addActor(frontLayer);
    }

    public boolean isAnimating() {
        return middleLayer.hasActions();
    }

    /**
     * 执行全屏震动并在结束后恢复原位。
     */
    public void shakeScreen(final float power, final float duration) {
        game.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            // Elapsed shake time; the action ends on the first frame where it reaches duration.
            private float t = 0;
            private final OrthographicCamera camera = (OrthographicCamera) BaseGame.getStage().getCamera();
            @Override
            public boolean act(float delta) {
                // Recentring every frame keeps random offsets from piling up and leaves the camera
                // centred when the action ends.
                camera.position.x = game.getWidth() / 2;
                camera.position.y = game.getHeight() / 2;
                if (t < duration) {
                    // Strength decays linearly with elapsed time: power 20, zoom 1 and duration 1
                    // at t = 0.5 give p = 10, so each offset is at most 5 in either direction.
                    float p = power * camera.zoom * ((duration - t) / duration);
                    float ax = (MathUtils.random() - 0.5f) * p;
                    float ay = (MathUtils.random() - 0.5f) * p;
                    camera.translate(-ax, -ay);
                    t += delta;
                    return false;
                }
                return true;
            }
        });
    }

    public void addBackAction(float delaySeconds, Action action) {
        backLayer.addAction(Actions.delay(delaySeconds, action));
    }

    public void addMiddleAction(float delaySeconds, Action action) {
        middleLayer.addAction(Actions.delay(delaySeconds, action));
    }

    public void addFrontAction(float delaySeconds, Action action) {
        frontLayer.addAction(Actions.delay(delaySeconds, action));
    }

    public void addUniqueFrontAction(Action action) {
        // The check is by identity, not equality, and the action is added without any delay.
        if (!frontLayer.getActions().contains(action, true)) {
            frontLayer.addAction(action);
        }
    }

    public Actor getFrontLayer() {
        return frontLayer;
    }
}
