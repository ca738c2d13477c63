/*
 * Builds a 60x60 group, transformed about its centre, holding one image whose pivot, 40 units in
 * from its left end, sits on the group's left-edge midpoint and is turned 90 degrees there.
 */
package app.effects2;

import app.audio.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class UltimateEffectActor extends Group {
    public UltimateEffectActor() {
        setTransform(true);
        setSize(60.0F, 60.0F);
        setOrigin(Align.center);
        Actor effect = ResourceManager.newCachedImage("images/game/effects/skill_3/skill3-dazhao.png");
        addActor(effect);
        effect.setPosition(-40.0F, getHeight() / 2.0F, Align.left);
        effect.setOrigin(40.0F, effect.getHeight() / 2.0F);
        effect.setRotation(90.0F);
    }
}
