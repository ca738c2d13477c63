/*
 * A colored flower ball that needs two hits. It starts as a static image with a hidden spine actor
 * whose skin is chosen by flower type. The first hit swaps in the actor and plays the opening
 * animation. The second plays a collect sound and selects the ball. The flower type, one of the
 * bit flags 1 to 16, also serves as color id and clear mask, and it picks the particle effect
 * spawned on attach.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import app.spine.SkeletonActor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.Ball;
import game.ball2.BallBody;

public class FlowerBall extends BallBody {

    int flowerType;//花的类型

    Image flowerImage;
    SkeletonActor flowerAnimation;

    public FlowerBall(int flowerType) {
        super(BallType.HD花朵球);
        this.flowerType = flowerType;

        addActor(flowerImage = ResourceManager.newCachedImage(getFlowerImagePath(flowerType)));
        addActor(flowerAnimation = ResourceManager.newSpineActor("images/game/balls/flower/pe/flower_ball.json"));

        // Skin indexes are not in flag order: e.g. type 1 uses skin 3 and type 2 uses skin 1; any
        // other type keeps the actor's default skin.
        switch (flowerType) {
            case 1:
                flowerAnimation.setSkinByIndex(3);
                break;
            case 2:
                flowerAnimation.setSkinByIndex(1);
                break;
            case 4:
                flowerAnimation.setSkinByIndex(2);
                break;
            case 8:
                flowerAnimation.setSkinByIndex(5);
                break;
            case 16:
                flowerAnimation.setSkinByIndex(4);
                break;
        }

        // Kept hidden until the first hit, so only the static image shows.
        flowerAnimation.setVisible(false);//先让动画不可视，
    }

    /**
     * Maps flags 1, 2, 4, 8 and 16 to flower1 through flower5; any other value falls back to
     * flower1.
     */
    public static String getFlowerImagePath(int flowerType) {
        switch (flowerType){
            case 1:
                return "images/game/balls/flower/flower1-1.png";
            case 2:
                return "images/game/balls/flower/flower2-1.png";
            case 4:
                return "images/game/balls/flower/flower3-1.png";
            case 8:
                return "images/game/balls/flower/flower4-1.png";
            case 16:
                return "images/game/balls/flower/flower5-1.png";
        }
        return "images/game/balls/flower/flower1-1.png";
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path) {
        // The counter is raised before the checks: the first hit makes it 1, opens the flower and
        // returns true, and the second makes it 2 and goes on to selection.
        index++;
        if (index == 1) { // index++ 后
            SoundEffects.playFlowerOpen();

            flowerImage.remove();//隐藏小图片
            flowerAnimation.setVisible(true); //动画可视化
            flowerAnimation.setAnimationByIndex(0, false);//开花
        }
        // Only the first hit returns here; from the second hit on, every hit selects the ball and
        // returns false.
        if (index < 2) return true;

        SoundEffects.playFlowerCollect();

        setSelected(true);

        return false;
    }

    @Override
    public void onAttached(BallPath attachedPath) {
        String path = "";
        switch(flowerType){
            case 1:  path = "images/game/balls/flower/pe/particle/Flower_red"; break;
            case 2:  path = "images/game/balls/flower/pe/particle/Flower_blue"; break;
            case 4:  path = "images/game/balls/flower/pe/particle/Flower_green"; break;
            case 8:  path = "images/game/balls/flower/pe/particle/Flower_yellow"; break;
            case 16: path = "images/game/balls/flower/pe/particle/Flower_violet"; break;
            // Any unlisted type uses the red effect.
            default:  path = "images/game/balls/flower/pe/particle/Flower_red"; break;
        }

        spawnAnimation(path, ball);
    }

    @Override
    public int getColorId() {
        return flowerType;//可连通
    }

    @Override
    public int getClearMask() {
        return flowerType; //可直接消除
    }
}
