/*
 * Plays a one-shot burst particle effect for a ball of the given colour. The group removes itself
 * from its parent when the particles finish. Separately, 0.2 seconds after creation it decrements
 * the owning scene's pending counter.
 */
package app.effects2;

import app.audio.ResourceManager;
import app.game3.GameplayScene;
import app.particle.ScaledParticleActor;
import app.util2.StringUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BallBurstEffect extends Group {
    final GameplayScene owner;

    public BallBurstEffect(GameplayScene owner, int ballColorIndex) {
        this.owner = owner;

        this.setTransform(false);

        // The colour index is zero-based but the asset folders are numbered from one, so index 0
        // loads the ball1 effect.
        ScaledParticleActor actor = ResourceManager.createParticleEffect(
                StringUtil.format("images/game/balls/base_color/pe/ball%d/jd-po1-hong", ballColorIndex + 1)
        );
        actor.setEnabledAll(false);
        this.addActor(actor);
        actor.reset();

        BallBurstEffect self = this;
        actor.onComplete = v -> self.remove();

        addAction(Actions.delay(0.2F, new CallAction() {
            @Override
            public void call() {
                decrementBallCount();
            }
        }));
    }

    protected void decrementBallCount() {
        --owner.pending;
    }
}
