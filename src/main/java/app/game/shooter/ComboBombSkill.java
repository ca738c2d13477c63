/*
 * Combo bomb skill whose body spins a full turn every 10 seconds, carrying a bomb image and a
 * particle effect, with a 150 radius. Firing spawns a burst particle that removes itself when it
 * completes, and activation does nothing.
 */
package app.game.shooter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.game3.StageEffects;
import app.particle.ScaledParticleActor;
import app.scene2.AlignUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Skill body showing a spinning bomb; creates a burst effect and shakes
 * the stage.
 */
public class ComboBombSkill extends BaseSkillActor {

    @Override
    protected void buildVisual() {
        // The rotation is applied to the whole group, so the image and the particle child turn
        // together.
        addAction(Actions.forever(Actions.rotateBy(360, 10)));

        // Rotating bomb image.
        Image bombImg = ResourceManager.newCachedImage("images/game/balls/combo/bomb.png");
        addActor(bombImg);
        AlignUtils.align(bombImg, Align.center);

        // Particle effect offset from the bomb's centre.
        ScaledParticleActor fire = ResourceManager.createParticleEffect("images/game/effects/ncombo2/lianjidilei-yingxianlizi");
        addActor(fire);
        // This relies on the 60x60 size set by the base constructor before buildVisual runs, so
        // the particle sits 28 right of and 12 above the centre.
        fire.setPosition(getWidth() / 2 + 28, getHeight() / 2 + 12);
    }

    @Override
    public void shake(StageEffects cam) {
        cam.shakeScreen(30, .8f);
    }

    @Override
    public float getRadius() {
        return 150;
    }

    @Override
    public void activate() {
    }

    @Override
    public Actor createActor(float duration) {
        ScaledParticleActor burst = ResourceManager.createParticleEffect("images/particle/comboBomb/shoot_boom");
        burst.setTouchable(Touchable.disabled);
        burst.setRemoveOnComplete();
        return burst;
    }
}
