/*
 * Plays a lightning skill hit. A stretched bolt animation falls toward the 60x60 group, and 0.2
 * seconds before it ends onStrike shows a ring animation and a particle burst and notifies the
 * owner callback. Half the ring's duration later, the actor drops itself from the game flow's
 * blockers list. It stops the renderer's busy state only when no other LightningSkillActor remains
 * there. The whole group is removed once the particles complete.
 */
package app.effects2;

import callback.ActionCallback;
import app.audio.GameManager;
import app.audio.ResourceManager;
import com.badlogic.gdx.utils.Array;
import app.particle.ScaledParticleActor;
import app.scene2.ActionFactory;
import app.spine.SkeletonActor;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class LightningSkillActor extends Group {
    private final SkeletonActor lightningAnimation;
    /**
     * Invoked once, at strike time in onStrike.
     */
    private final ActionCallback owner;

    public LightningSkillActor(ActionCallback owner) {
        setTransform(false);
        setSize(60.0F, 60.0F);

        this.owner = owner;

        lightningAnimation = ResourceManager.newSpineActor("images/game/effects/skill_1/skill1-dian-huan.json");
        addActor(lightningAnimation);
        ActorUtil.centerOn(lightningAnimation, this);
        // Hidden until the strike, so at first only the falling bolt is visible.
        lightningAnimation.setVisible(false);

        SkeletonActor lightning = ResourceManager.newSpineActor("images/game/effects/skill_1/skill-shandian-tiao.json");
        addActor(lightning);
        lightning.setApplyScale(true);
        // Stretched three times vertically and anchored by its bottom edge 330 units below the
        // group's centre.
        lightning.setScale(1.0F, 3.0F);
        lightning.setPosition(getWidth() / 2.0F, getHeight() / 2.0F - 330.0F, Align.bottom);
        lightning.setAnimationByIndex(0, false);

        float duration = lightning.getAnimationDuration(0);
        lightning.addAction(Actions.delay(duration, Actions.removeActor()));
        // The strike is timed off the bolt's length, e.g. a 0.8-second bolt calls onStrike at 0.6
        // seconds.
        lightningAnimation.addAction(Actions.sequence(
                Actions.delay(duration - 0.2F),
                ActionFactory.runOnAct(this::onStrike)
        ));
    }

    protected void onStrike() {
        lightningAnimation.setVisible(true);
        lightningAnimation.setAnimationByIndex(0, false);

        float duration = lightningAnimation.getAnimationDuration(0);
        lightningAnimation.addAction(Actions.delay(duration, Actions.removeActor()));

        ScaledParticleActor actor = ResourceManager.createParticleEffect("images/game/effects/skill_1/skill1-shandianwei-lizi");
        addActor(actor);

        ActorUtil.centerOn(actor, this);
        actor.setEnabledAll(false);
        // Reset after the actor is added and centred, so the burst starts at its final position.
        actor.reset();

        LightningSkillActor self = this;
        // Removing the group on particle completion also takes the ring animation off the stage.
        actor.onComplete = v -> self.remove();

        owner.call();

        // Runs halfway through the ring animation, after the owner has already been notified.
        addAction(Actions.delay(duration / 2.0F, new CallAction() {
            @Override
            public void call() {
                Array actors = GameManager.getGameScene().flow.blockers;

                // Only the last remaining lightning effect ends the busy state.
                actors.removeValue(LightningSkillActor.this, true);
                // Any other lightning effect still listed keeps the busy state on; that effect
                // will repeat this check when its own timer fires.
                for (int i = 0; i < actors.size; i++) {
                    if (actors.get(i) instanceof LightningSkillActor) {
                        return;
                    }
                }

                GameManager.getGameRenderer().stopBusy();
            }
        }));
    }

}
