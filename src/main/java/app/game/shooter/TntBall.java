/*
 * A TNT skill ball, 64 by 64, shown as a prop image rotated 90 degrees with an idle particle. Its
 * explosion actor combines a rotated Spine blast with a particle burst, and shake triggers a
 * strong screen shake.
 */
package app.game.shooter;

import app.audio.ResourceManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import app.particle.ScaledParticleActor;
import app.scene2.AlignUtils;
import app.game3.StageEffects;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * TNT 技能球：图标与引爆特效均旋转 90°。
 */
public class TntBall extends BaseSkillActor {
    public TntBall() {
        setSize(64,64);
    }


    @Override
    public void activate() {}

    @Override
    public Actor createActor(float resolveDelay) {
        // The explosion group removes itself after a fixed 2 s.
        Group actor = new Group();
        var anim = ResourceManager.newSpineActor("images/dbres/shoot_boom.json");
        actor.addActor(anim);
        AlignUtils.align(anim,Align.center);
        // The blast plays animation 0 once, turned 90 degrees about its own centre.
        anim.setOrigin(Align.center);//中心引用，保持旋转中心不变
        anim.setRotation(90);
        anim.setAnimationByIndex(0,false);
        var particle = ResourceManager.<ScaledParticleActor>createParticleEffect("images/particle/tnt/boom_particle");
        actor.addActor(particle);
        AlignUtils.align(particle,Align.center);
        particle.setTouchable(Touchable.disabled);
        particle.setRemoveOnComplete();
        particle.setDebug(true);
        actor.addAction(Actions.sequence(
                Actions.delay(2),
                Actions.removeActor()
        ));
        return actor;
    }

    @Override
    protected void buildVisual() {
        var img = ResourceManager.newCachedImage("images/texture2d/common/prop/4.png");
        addActor(img);
        AlignUtils.scaleToHeight(img, 64);
        // The icon is scaled to height 64 and lifted 5 units above centre before being rotated
        // about its centre.
        AlignUtils.alignOffset(img, Align.center,0,5);
        img.setOrigin(Align.center);
        img.setRotation(90);
        var particle = ResourceManager.<ScaledParticleActor>createParticleEffect("images/particle/tnt/dilei_daiji_particle");
        addActor(particle);
        // The idle particle is anchored at the top-left rather than the centre.
        AlignUtils.align(particle,Align.topLeft);
    }
    @Override
    public void shake(StageEffects eff) {
        // Shakes the screen with strength 30 for 0.8 s.
        eff.shakeScreen(30, 0.8f);
    }
}
