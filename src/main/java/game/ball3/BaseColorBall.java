/*
 * Builds the plain colored ball body. The constructor rejects any color that is not a single
 * positive bit flag. It then layers three textures chosen by that flag's index and attaches a
 * per-frame action that scrolls the texture offset as the ball moves along the path. When the ball
 * attaches to a path, the shared playPopEffect raises the scene's pending counter, spawns a pop
 * animation and lowers the counter 0.2 seconds later. The color flag is returned both as color id
 * and as clear mask.
 */
package game.ball3;

import app.ball.BallBits;
import app.ball.BallType;
import app.cytator.CytaTorActor;
import app.ballpath.BallPath;
import app.util2.RandomUtil;
import app.util2.StringUtil;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallBody;
import scene.action.CallAction;

public class BaseColorBall extends BallBody {

    protected int colorId;
    protected CytaTorActor ballView;

    public BaseColorBall(int colorId){
        super(BallType.BaseColor);
        // Valid colors are positive single-bit values such as 1, 2, 4 or 8, while 0 or 6 throw, so
        // the flag index used in the three texture paths is always defined.
        if(colorId<1 || !BallBits.isSingleFlag(colorId))
            throw new RuntimeException("BaseColor["+colorId+"] not Valid!");
        this.colorId=colorId;

        // create view
        addAndBind(ballView=new CytaTorActor(
            StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-di.png",BallBits.toFlagIndex(colorId)),
            StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-huawen.png",BallBits.toFlagIndex(colorId)),
            StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-guangdian.png",BallBits.toFlagIndex(colorId))
        ));
        // bind offset effect
        ballView.addAction(new Action() {
            // Random start phase in [0,1), picked once per ball, so balls on the same path don't
            // scroll in step.
            float texStart = RandomUtil.randomFloat(0f,1f);
            @Override
            public boolean act(float delta) {
                // Progress divided by 30 plus the phase, wrapped into [0,1); e.g. progress 45 with
                // phase 0.7 gives 1.5+0.7=2.2, so the offset is 0.2. Returning false keeps the
                // action running every frame.
                ballView.offsetX = (ball.getPathProgress() * (1f / 30f)+texStart)%1;
                return false;
            }
        });
    }

    @Override
    public void onProgress(float progress) {
        // Rotation in degrees is set directly from the raw progress value.
        ballView.setRotation(progress);
    }

    @Override public void onAttached(BallPath attachedPath) {
        playPopEffect(attachedPath,ball);
    }

    public static void playPopEffect(BallPath path, Ball ball) {
        // The counter goes up before the effect spawns and back down only when the 0.2 s delay
        // completes, so pending stays raised while the pop plays.
        path.scene.pending += 1;
        // 显示爆炸特效
        BallBody.spawnAnimation(
            StringUtil.format("images/game/balls/base_color/pe/ball%d/jd-po1-hong",BallBits.toFlagIndex(ball.getBodyColor()))
            , ball
        ).addAction(Actions.delay(0.2f, new CallAction() {
            public void call() {
                path.scene.pending -= 1;
            }
        }));
    }

    @Override
    public int getColorId() {
        return colorId;
    }

    @Override
    public int getClearMask() {
        // Returns the color flag itself rather than -1, unlike the special balls in this package.
        return colorId;
    }
}
