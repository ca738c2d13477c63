/*
 * Bomb skill backed by spine skeletons. The idle body loops animation 1, and activate switches it
 * to looping animation 2. Each firing spawns a separate one-shot skeleton; the mirrored flag
 * chooses both which skeleton is spawned and how strongly the screen shakes.
 */
package app.game.shooter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.game3.StageEffects;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class BoomSkill extends BaseSkillActor {

    private SkeletonActor boomSpine;

    @Override
    protected void buildVisual() {
        addActor(boomSpine = ResourceManager.newSpineActor("images/texture2d/litec/game/prop3/Boom_jn.json"));
        AlignUtils.align(boomSpine, Align.center);
        boomSpine.setAnimationByIndex(1, true);
    }

    @Override
    public void shake(StageEffects cam) {
        // Mirrored bombs shake harder and longer: strength 30 for 1 second, against 20 for half a
        // second.
        if (mirrored) {
            cam.shakeScreen(30, 1f);
        } else {
            cam.shakeScreen(20, .5f);
        }
    }

    @Override
    public void activate() {
        boomSpine.setAnimationByIndex(2, true);
    }

    @Override
    public Actor createActor(float duration) {
        SkeletonActor actor;
        if (mirrored) {
            actor = ResourceManager.newSpineActor("images/texture2d/litec/game/prop3/Boom_ji.json");
        } else {
            actor = ResourceManager.newSpineActor("images/texture2d/litec/game/prop3/Boom_jn.json");
        }
        actor.setAnimationByIndex(0, false);
        // The spawned actor removes itself once animation 0 has played through once.
        actor.addAction(Actions.delay(actor.getAnimationDuration(0), Actions.removeActor()));
        actor.setTouchable(Touchable.disabled);
        // Scaling the root bone scales the whole skeleton; a value of 1 leaves it at its authored
        // size.
        if (duration != 1) {
            actor.getSkeleton().getRootBone().setScale(duration);
        }
        return actor;
    }
}
