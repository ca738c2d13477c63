/*
 * A butterfly ball with an open or closed state kept in index. A hit while open plays the closing
 * animation, switches to a fast loop and starts a 6-second timer. A hit while closed selects the
 * ball. act drives the timer, which reopens the ball when it runs out. On attach a second
 * butterfly spawns on the ball, plays its fly-out animation, then loops and is launched.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.spine.SkeletonActor;
import app.audio.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallBody;
import scene.action.CallAction;

public class ButterflyBall extends BallBody {

    /**
     * Spine actor bound to the ball; its pending actions also act as a busy flag in
     * markSelectedOnHit.
     */
    SkeletonActor animation;

    /**
     * Seconds left before a closed butterfly reopens, counted down only while index is 1.
     */
    float timer;

    public ButterflyBall() {
        super(BallType.HD蝴蝶球);

        addAndBind(animation = ResourceManager.newSpineActor("images/game/balls/butterfly/pe/shiRenFlowButterFly.json"));
        this.index= 0;
    }

    private void updateTimer(float delta) {
        if (index == 1) {
            timer-=delta;
            if (timer <= 0) {
                animation.setAnimationByIndex(2,false);
                // Empty delay lasting as long as the reopen animation, so hasActions() blocks hits
                // until that animation ends.
                animation.addAction(Actions.delay(animation.getAnimationDuration(2)));
                this.index = 0;//现在为  打开状态
            }
        }
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode, Ball srcBall, int pointFlags, BallPath path) {
        // Returning false while any action is pending means a hit during a transition neither
        // changes state nor continues the effect.
        if (animation.hasActions()) return false; //不能连打

        if (index == 0) {

            animation.setAnimationByIndex(3, false);
            animation.addAction(Actions.delay(animation.getAnimationDuration(3), new CallAction() {
                @Override
                public void call() {
                    animation.setAnimationByIndex(4, true); //快速动画
                }
            }));
            this.index = 1;//现在为关闭状态
            // E.g. closed at time 0, the timer reaches 0 after 6 seconds of act deltas, and
            // updateTimer then plays the reopen animation.
            timer = 6f;
            return true;// 相邻的小球应该再次碰撞效果
        } else {
            this.setSelected(true);
            return true; // 相邻的小球应该再次消除效果
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateTimer(delta);
    }

    @Override
    public void onAttached(BallPath attachedPath) {
        final BallPath path = attachedPath;
        SoundEffects.playBird();

        final SkeletonActor fly = BallBody.spawnImage("images/game/balls/butterfly/pe/shiRenFlowButterFly.json");//挂到小球上
        bindToBall(fly, this.ball);
        fly.setAnimationByIndex(0, false);//打开蝴蝶的时候，就飞出来乱舞
        fly.addAction(Actions.delay(fly.getAnimationDuration(0), new CallAction(){
            public void call(){
                fly.setAnimationByIndex(1,true);

                path.worldModel.launchActor(fly, 1, fly.getX(1), fly.getY(1));
            }
        }));
    }

    @Override
    public int getClearMask() {
        return -1;// 被选中,,但不可清除
    }
}
