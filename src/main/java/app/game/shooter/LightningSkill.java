/*
 * Lightning skill body: a 60x60 centre-pivoted ball actor with a looping spine animation offset 20
 * left and 70 down. hide only makes it invisible.
 */
package app.game.shooter;

import app.audio.ResourceManager;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;

import com.badlogic.gdx.utils.Align;

import game.ball2.BallActor;

public class LightningSkill extends BallActor {

    public LightningSkill() {
	setSize(60, 60);
	setOrigin(Align.center);
	SkeletonActor lighting = ResourceManager.newSpineActor("images/dbres/Sector_lightning.json");
	addActor(lighting);
	lighting.setAnimationByIndex(1, true);
	AlignUtils.alignOffset(lighting, Align.center, -20, -70);
    }

    public void hide(){
        setVisible(false);
    }
}
