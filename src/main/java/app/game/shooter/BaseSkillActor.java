/*
 * Base for skill bodies: a 60x60 centre-pivoted actor with a default radius of 240. Subclasses
 * build their visuals during construction, before their own field initializers run.
 */
package app.game.shooter;

import app.game3.StageEffects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import game.ball2.BallActor;

public abstract class BaseSkillActor extends BallActor {

    public boolean mirrored;

    public float getRadius() {
        return 240;
    }

    public BaseSkillActor() {
        setSize(60, 60);
        setOrigin(Align.center);
        buildVisual();
    }

    protected abstract void buildVisual();

    public abstract Actor createActor(float duration);
    public abstract void activate();
    public abstract void shake(StageEffects cam);
}
