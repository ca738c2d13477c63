package app.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.t_2;

import app.audio.ResourceManager;
import desktop.DesktopPlatform;
import testsupport.Headless;

/** Job 4 (particles): an effect file loads with its emitters, drawing the shared particle.png that is not beside it. */
public class Job04ParticleEffectTest {

    @Test
    public void effectLoadsWithSharedParticleImage() {
        Headless.start();
        new t_2(new DesktopPlatform());
        ParticleEffect effect = ResourceManager.getParticle("images/particle/tnt/boom_particle");
        assertEquals(1, effect.getEmitters().size);
        assertSame(ResourceManager.loadTexture("images/particle/particle.png").getTexture(),
                effect.getEmitters().first().getSprites().first().getTexture());
    }
}
