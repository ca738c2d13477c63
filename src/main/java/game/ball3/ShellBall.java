/*
 * A shell ball with a two-state cycle kept in state. A hit on the closed shell opens it with a
 * quick animation and a sound. A hit on the open shell spawns a pearl collect animation, plays a
 * sound, selects the ball and returns false. act drives a timer that closes the shell again after
 * 6 seconds open. A transition is skipped while the shell actor still has actions, and state
 * changes only when a transition starts.
 */
package game.ball3;

import app.actions.SpineAnimAction;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import app.spine.SkeletonActor;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallBody;
import scene.action.CallAction;

public class ShellBall extends BallBody {

    private float timer = 0;
    private int state = 1;//珍珠的状态，0表示打开，1表示关闭
    private final SkeletonActor shellAnimation;

    public ShellBall() {
        super(BallType.BK贝壳球);
        shellAnimation = ResourceManager.newSpineActor("images/game/balls/shell/pe/Beike_ball.json");
        addActor(shellAnimation);
        ActorUtil.centerOn(shellAnimation, this);
        shellAnimation.setAnimationByIndex(3, true);
    }

    /**
     * Moves the shell from state 0 back to 1 by playing animation 2, then clears track 0 and
     * restores idle loop 3; only the timer calls it.
     */
    private void openShell() {
        if (this.state != 0) return;
        // A pending transition action blocks a new one, so a second call during the animation does
        // nothing.
        if (shellAnimation.hasActions()) return;
        this.state = 1;
        SpineAnimAction close = SpineAnimAction.create(shellAnimation, 2, true);//贝壳里面有珍珠，关闭动画
        shellAnimation.addAction(Actions.sequence(close, new CallAction() {
            @Override
            public void call() {
                shellAnimation.getAnimationState().clearTrack(0);//清除动画
                shellAnimation.setAnimationByIndex(3, true);//设置新动画
            }
        }));
    }

    /**
     * Moves from state 1 to 0: plays animation 4 once, then loops animation 1, and restarts the
     * open timer at 0.
     */
    private void closeShell() {
        if (this.state != 1) return;
        if (shellAnimation.hasActions()) return;
        this.state = 0;
        shellAnimation.setAnimationByIndex(4, false);//珍珠变成空贝壳，播放快速打开动画
        SoundEffects.playPearlBallsOpen();

        shellAnimation.addAction(Actions.delay(shellAnimation.getAnimationDuration(4), new CallAction() {
            @Override
            public void call() {
                shellAnimation.setAnimationByIndex(1, true);
            }
        }));
        timer = 0;
    }

    /**
     * 计时
     **/
    private void updateTimer(float delta) {
        if (this.state == 0) { //珍珠状态为0，定时器从0累加到6
            timer += delta;
            // E.g. with 1/60 s deltas, about 360 frames after opening the shell starts closing and
            // the timer resets.
            if (timer < 6) return;
            openShell();
            timer = 0;
        } else if (timer > 0) {
            timer = 0;
        }
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path) {
        // If closeShell is blocked by a pending action, this still returns true without changing
        // state.
        if (this.state == 1) {
            closeShell();
            return true;//没开壳碰撞和吃动画
        } else {
            final SkeletonActor pearlAniamtion = BallBody.spawnImage("images/game/balls/shell/pe/Beike_ball.json");//挂到小球上
            ActorUtil.centerOn(pearlAniamtion, this.ball);

            pearlAniamtion.setAnimationByIndex(0, false);

            // The pearl actor removes itself once its one-shot animation has played.
            pearlAniamtion.addAction(Actions.delay(pearlAniamtion.getAnimationDuration(0), Actions.removeActor()));
            SoundEffects.playPearlBallsCollect();

            this.setSelected(true);
            return false;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateTimer(delta);//定时器的计时
    }

    @Override
    public int getClearMask() {
        return -1;//被选中,,但不可清除
    }
}
