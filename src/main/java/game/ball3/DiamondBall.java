/*
 * A colored diamond ball that clears on a single hit. The color code, one of 1, 2, 4, 8 or 16,
 * picks both the image and the break particle effect. It is also returned as color id and clear
 * mask, so the ball links and clears like a colored ball. A hit plays a sound, spawns the effect,
 * selects the ball and returns false.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.Ball;
import game.ball2.BallBody;

public class DiamondBall extends BallBody {

    protected int colorCode;
    protected Image diamondImage;

    public DiamondBall(int colorCode) {
        super(BallType.ZS钻石球);

        this.colorCode = colorCode;

        // 图片
        String imagePath="";
        // Codes map to image files 1 to 5 by bit position, e.g. code 4 gives 3.png.
        switch(colorCode){
            case 1: imagePath = "images/game/balls/diamond/1.png"; break;
            case 2: imagePath = "images/game/balls/diamond/2.png"; break;
            case 4: imagePath = "images/game/balls/diamond/3.png"; break;
            case 8: imagePath = "images/game/balls/diamond/4.png"; break;
            case 16: imagePath = "images/game/balls/diamond/5.png"; break;
        }
        addActor(diamondImage = ResourceManager.newCachedImage(imagePath));
        ActorUtil.centerOn(diamondImage, this);

    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path){

        SoundEffects.playDiamondBallBreak();

        // Red is the effect used for any code that the switch below does not list.
        String effectPath = "images/game/balls/diamond/pe/zsRed";
        switch(colorCode){
            case 1:  effectPath = "images/game/balls/diamond/pe/zsRed"; break;
            case 2:  effectPath = "images/game/balls/diamond/pe/zsBlue"; break;
            case 4:  effectPath = "images/game/balls/diamond/pe/zsGreen"; break;
            case 8:  effectPath = "images/game/balls/diamond/pe/zsOrange"; break;
            case 16: effectPath = "images/game/balls/diamond/pe/zsViolet"; break;
        }

        BallBody.spawnAnimation(effectPath, ball);

        this.setSelected(true);

        return false;//不继续碰撞效果
    }

    @Override
    public int getColorId() {
        return colorCode; //可连通
    }

    @Override
    public int getClearMask(){
        return colorCode; //可直接消除
    }
}
