package app.item;

import app.ball.BallType;
import game.ball2.Ball;
import game.ball2.BallFactory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Goal icons of the HUD and the target panel: a ball of the given type, scaled into a box of the
 * given size and centred in it.
 */
public class ItemIconFactory {
    public static Group create(BallType type, float width, float height) {
        Group box = new Group();
        box.setSize(width, height);
        box.setTouchable(Touchable.disabled);
        Ball ball = BallFactory.createBall(type);
        if (ball != null) {
            float scale = Math.min(width / Math.max(1f, ball.getWidth()), height / Math.max(1f, ball.getHeight()));
            ball.setScale(scale);
            ball.setPosition((width - ball.getWidth() * scale) / 2f, (height - ball.getHeight() * scale) / 2f);
            box.addActor(ball);
        }
        return box;
    }
}
