/*
 * Shows a looping bird skeleton inside the ball. Once the ball attaches to a path, it plays the
 * help sound and spawns a second bird on the ball. That bird launches after its first track
 * finishes, and a wing-flap sound repeats on a timer. The clear mask is -1, which matches the
 * file's note that the ball is selected but not clearable.
 */
package game.ball3;

import app.actions.TimedAction;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.audio.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.BallBody;
import scene.action.CallAction;

public class BirdBall extends BallBody {

    public BirdBall() {
        super(BallType.N鸟球);
        final SkeletonActor view = ResourceManager.newSpineActor("images/game/balls/bird/niaoqiu.json");
        view.setAnimationByIndex(1, true);
        addActor(view);

        AlignUtils.align(view, 1);
    }

    @Override
    public void onAttached(BallPath attachedPath) {
        final BallPath path = attachedPath;
        SoundEffects.playBirdGetHelp();

        final SkeletonActor bird = path.worldModel.spawnAnimationOn("images/game/balls/bird/niaoqiu.json", this.ball);
        // Drops whatever actions spawnAnimationOn attached, so only the two actions added below
        // drive the bird.
        bird.clearActions();
        bird.setApplyScale(true);

        // 第一个动作，小鸟起飞
        bird.addAction(Actions.sequence(Actions.delay(bird.getTrackDuration(0), new CallAction() {
            public void call() {
                path.worldModel.launchActor(bird, -1, bird.getX(1), bird.getY(1));
                bird.setAnimationByIndex(2, true);
            }
        })));

        // 第二个动作，鸟叫声
        bird.addAction(Actions.delay(0.495f, new TimedAction(0.528f) {
            @Override
            public void onInterval() {
                SoundEffects.playBirdFlapWings();
            }
        }));
    }

    public int getClearMask() {
        return -1;//被选中,但不可清除
    }
}
