/*
 * A feather ball that, when hit, selects itself and spreads ice to nearby balls. Balls within 35
 * progress units either way get a new ice attachment if the ice config says they can be linked.
 * Otherwise the remaining count of an existing ice attachment goes up by one. On attach it shows a
 * snowflake effect and plays a sound.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import game.ball2.Ball;
import game.ball2.BallBody;
import zenranex.ZenraNex;
import zenranex.IceBall;

public class FeatherBall extends BallBody {

    public FeatherBall() {
        super(BallType.X雪球);

        addAndBind(ResourceManager.newCachedImage("images/game/balls/feather/nei-yumaodi.png"));
        addAndBind(ResourceManager.newCachedImage("images/game/balls/feather/nei-yumaowen.png"));
        addAndBind(ResourceManager.newCachedImage("images/game/balls/feather/nei-yumaoguang.png"));
    }

    /**把周围lowerRange的小球 覆盖或增加 冰块*/
    private static void freezeNearbyBalls(BallPath path, float pointTextureProgress) {
        // The window is progress ±35 with both ends inclusive through the negated comparisons
        // below; e.g. progress 100 covers 65 to 135.
        float lowerRange = pointTextureProgress - 30 - 5;
        float higherRange = pointTextureProgress + 30 + 5;

        IceBall iceBall = (IceBall) ZenraNex.getConfig(BallType.B冰);
        for (Ball targetBall : path.getBalls()) {
            // Only interactable, active balls inside the window are touched.
            if (targetBall.isInteractable() && targetBall.active &&
                    !(targetBall.getPathProgress() < lowerRange) &&
                    !(targetBall.getPathProgress() > higherRange)) {

                // isLinkable on the ice config decides between adding new ice and thickening
                // existing ice.
                if (iceBall.isLinkable(targetBall)) {
                    targetBall.addAttached(new app.ball3.FeatherBall(1));
                } else {
                    {
                        BallType iceType = BallType.B冰;
                        // Balls that are not linkable and carry no ice are left unchanged.
                        if (targetBall.hasAttachedType(iceType)) {
                            // The attachment found for the ice type is cast to
                            // app.ball3.FeatherBall, the same class constructed as the new ice
                            // attachment above.
                            app.ball3.FeatherBall attachedBall = (app.ball3.FeatherBall) targetBall.findAttachedOfType(iceType);
                            attachedBall.setRemaining(attachedBall.getRemaining()+1);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path){

        this.setSelected(true);

        // The window is centered on this ball's own progress.
        this.freezeNearbyBalls(path, ball.getPathProgress());

        return true;//继续消除效果
    }

    @Override
    public void onAttached(BallPath attachedPath) {
        spawnAnimation("images/game/balls/feather/pe2/Xuehua_ball",ball);

        //播放音效
        SoundEffects.playSnowBallExplode();
    }

    @Override
    public int getClearMask() {
        return -1;//会被选中,但不可直接清除
    }
}
