/*
 * For each listed ball, draws a shadow image offset from the ball's center, then that ball's
 * hidden attach layer.
 */
package game.ball2;

import app.audio.ResourceManager;
import app.cytator.CytaTorRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Batch;

public class BallShadowGroup extends Actor {

    public final Array<Ball> balls = new Array<>();
    com.badlogic.gdx.scenes.scene2d.ui.Image shadowImage = ResourceManager.newCachedImage("images/game/balls/nei-qiu-touying.png" );

    @Override
    public void draw(Batch batch, float alpha) {
        int z = getZIndex();
        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            // Balls with a z-index at or below this actor's are skipped, so among siblings the
            // shadow and layer sit beneath the ball itself. The shadow takes on the ball's alpha.
            if (ball.isVisible() && ball.getZIndex() > z) {
                shadowImage.setPosition(ball.getX(Align.center) + CytaTorRenderer.defaultTypeIndex,
                    ball.getY(Align.center) + CytaTorRenderer.defaultStateIndex, Align.center
                );

                shadowImage.getColor().a = ball.getColor().a;
                shadowImage.draw(batch, alpha);
                ball.drawAttachLayer(batch, alpha);
            }
        }
    }

}
