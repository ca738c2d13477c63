/*
 * A gold ball that is selected on its first hit and returns true. On attach it plays the crystal
 * rock sound and spawns the crystal stone widget images. It places them at this body's center
 * rather than at a path corner as CrystalStoneBall does. Its clear mask is -1.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import game.ball2.Ball;
import game.ball2.BallBody;

public class GoldMineBall extends BallBody {

	Image goldImage;

	public GoldMineBall(){
		super(BallType.JK金矿球);
		addActor(goldImage = ResourceManager.newCachedImage("images/game/balls/golden/nei-jinqiu.png"));
		ActorUtil.centerOn(goldImage,this);
	}

	@Override
	protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path){
		//直接消除金球
		this.setSelected(true);
		return true; //继续消除效果
	}

	@Override
	public void onAttached(BallPath attachedPath) {
		SoundEffects.playCrystalRockInHole();

		// The effect spawns at this body's center instead of a path corner.
		float x = this.getX(Align.center);
		// Align.center makes getX and getY return the center point in the parent's coordinates.
		float y = this.getY(Align.center);

		attachedPath.worldModel.spawnWidget("images/game/balls/crystalStone/pe/sjst-xiao%d.png", 1, 6, x, y);
	}

	@Override
	public int getClearMask(){
		return -1;
	}
}
