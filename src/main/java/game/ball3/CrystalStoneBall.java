/*
 * A crystal stone ball that breaks in two hits. The first hit swaps the intact image for the
 * cracked one, spawns a shard effect and plays a break sound, and the second selects the ball.
 * Both hits return true. On attach it spawns widget images at the path's first corner point and a
 * firefly on the ball.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import app.ball3.FireflyBall;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.Ball;
import game.ball2.BallBody;
import game.ball2.BounceEffect;

public class CrystalStoneBall extends BallBody {

	Image crystalImage;
	Image crackedImage;
	BounceEffect bounce = new BounceEffect(7,12,20);

	public CrystalStoneBall(){
		super(BallType.SJ水晶石头球);
		addActor(crystalImage=ResourceManager.newCachedImage("images/game/balls/crystalStone/1.png"));
		ActorUtil.centerOn(crystalImage,this);
		addActor(crackedImage=ResourceManager.newCachedImage("images/game/balls/crystalStone/2.png"));
		ActorUtil.centerOn(crackedImage,this);
		crackedImage.setVisible(false);
	}

	@Override
	protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path){

		// index counts hits; the cracked image stays visible until the second hit selects the
		// ball.
		if(index==0){
			index++;
			crystalImage.setVisible(false);
			crackedImage.setVisible(true);

			BallBody.spawnAnimation("images/game/balls/crystalStone/pe2/baoshi_ball_blue", ball);

			SoundEffects.playCrystalRockBreak();
			return true;//继续碰撞效果
		}else{
			this.setSelected(true);
			return true;//继续消除效果
		}
	}

	@Override
	public void onAttached(BallPath attachedPath) {
		SoundEffects.playCrystalRockInHole();

		// Elements 0 and 1 of the corner point list are taken as the x and y of the effect
		// position.
		Float x = attachedPath.getCornerPoints().get(0);
		Float y = attachedPath.getCornerPoints().get(1);

		attachedPath.worldModel.spawnWidget("images/game/balls/crystalStone/pe/sjst-xiao%d.png", 1, 6, x, y);

		// 小萤虫
		FireflyBall.spawnFirefly(this.ball);
	}

	@Override
	public int getClearMask(){
		return -1; //被选中,但不可清除
	}
}
