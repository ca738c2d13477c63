/*
 * Builds an outlet effect from a mouth image that starts at scale 0 and a particle effect, both
 * centred in the group. playAnimation pops the image open and restarts the particles once the pop
 * is over.
 */
package ingame;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.particle.ScaledParticleActor;
import app.util2.ActorUtil;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import scene.action.CallAction;

public class OutletEffect extends Group {
    private final com.badlogic.gdx.scenes.scene2d.ui.Image mouthImage;
    private final ScaledParticleActor particles;

    public OutletEffect(float x, float y, float rotationDeg) {
        // With transform off, the group's rotation does not reach its children, which is why
        // setRotation forwards it to the image.
        setTransform(false);
        mouthImage = ResourceManager.newCachedImage("images/game/ingame/nei-dongkou.png");
        addActor(mouthImage);
        ActorUtil.centerOn(mouthImage, this);
        mouthImage.setScale(0);

        particles = ResourceManager.createParticleEffect("images/game/ingame/endpoint/dongkou-lizi-xishou");
        addActor(particles);
        ActorUtil.centerOn(particles, this);

        // 1: centered
        setPosition(x, y, 1);
    }

    public void playAnimation() {
        // Overshoots to 1.2, then 1.25, then settles at 1.0, taking 0.4 s in all.
        mouthImage.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.2F, Interpolation.pow5Out),
                Actions.scaleTo(1.25F, 1.25F, 0.1f), Actions.scaleTo(1.0F, 1.0F, 0.1f)));

        // This delay matches the pop's length, so the particles restart only once the mouth is
        // fully open.
        particles.addAction(Actions.delay(0.4f, new CallAction() {
            @Override
            public void call() {
                particles.reset();
            }
        }));
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        mouthImage.setRotation(degrees);
    }
}
