/*
 * An egg ball that needs two hits. The first hit swaps the static egg image for an idle spine
 * actor, and the second marks the ball selected. Both hits spawn a particle effect and return
 * true. On attach it plays a break sound and a one-shot boom animation bound to the ball, and a
 * polling action launches the egg once boom has played to its end.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.spine.SkeletonActor;
import app.audio.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.Ball;
import game.ball2.BallBody;

public class BirdEggBall extends BallBody {

    private final Image eggImage = ResourceManager.newCachedImage("images/game/balls/birdEgg/1.png");

    public BirdEggBall() {
        super(BallType.ND鸟蛋球);

        addAndBind(eggImage);
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode, Ball srcBall, int pointFlags, BallPath path) {
        spawnAnimation("images/game/balls/birdEgg/pe/particle/Bird_ball", ball);
        // index is the inherited hit counter: 0 before the first hit, incremented here so that
        // every later hit takes the else branch.
        if(index==0){
            eggImage.remove();//图片去掉
            SkeletonActor birdEgg=ResourceManager.newSpineActor("images/game/balls/birdEgg/pe/Bird_ball.json");
            addAndBind(birdEgg);
            birdEgg.setAnimationByName("standbytime", true);//待机
            SoundEffects.playBirdEggBalls();
            index++;
            return true;//继续碰撞效果
        }else{
            this.setSelected(true);
            return true;//继续消除效果
        }
    }

    @Override
    public void onAttached(BallPath attachedPath) {
        SoundEffects.playBirdEggBreak();

        //1.做爆炸动画 start
        final SkeletonActor eggActor = BallBody.spawnImage("images/game/balls/birdEgg/pe/Bird_ball.json");//挂到小球上
        bindToBall(eggActor, ball);
        eggActor.setAnimationByName("boom", false);
        eggActor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Polls every frame and waits while track 0 is still inside its animation's
                // duration.
                com.esotericsoftware.spine.AnimationState as = eggActor.getAnimationState();
                float end = as.getCurrent(0).getAnimation().getDuration();//动画的持续时间
                if (as.getCurrent(0).getTrackTime() < end)
                    return false;
                String name = as.getCurrent(0).getAnimation().getName();
                // Only the one-shot boom triggers the launch; after the switch to fly the name
                // check fails, so launchActor runs once.
                if (name.equals("boom")) {
                    eggActor.setAnimationByName("fly",true);
                    attachedPath.worldModel.launchActor(eggActor, 1, eggActor.getX(1), eggActor.getY(1));
                }
                // Always false, so the action stays attached and keeps polling after the launch.
                return false;
            }
        });
        //1.end
    }

    @Override
    public int getClearMask() {
        return -1;//被选中,,但不可清除
    }
}
