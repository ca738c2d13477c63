/*
 * A question-mark ball that, when hit, plays a sound and a break effect. When pointFlags is -1 it
 * selects itself. Otherwise it replaces its body with a base color ball for pointFlags and passes
 * the clear to linked neighbours that are also question-mark balls. Neighbours are cleared with
 * ClearBySideBallCleared, so a row of adjacent question-mark balls converts one after another.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import game.ball2.Ball;
import game.ball2.BallBody;

public class MagicBall extends BallBody {

    public MagicBall() {
        super(BallType.WH问号球);

        addAndBind(ResourceManager.newCachedImage("images/game/balls/magic/nei-wenhaoqiu.png"));
    }

    private void triggerSideBall(Ball sideBall,
                                 BallClearMode clearmode, Ball srcBall, int pointFlags, BallPath path){
        // Only non-null, interactable neighbours that still carry a question-mark body are
        // triggered.
        if(sideBall!=null && sideBall.isInteractable() && sideBall.hasAttachedType(BallType.WH问号球))
            sideBall.tryClearWith(BallClearMode.ClearBySideBallCleared,srcBall, pointFlags, path);
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path){

        SoundEffects.playQuestionBallBreak();

        BallBody.spawnEffect("images/game/balls/magic/pe/nei-wenhaoqiu-po.json", this.ball);

        if(pointFlags==-1) this.setSelected(true);
        else{
            // convert-to pointFlags
            this.ball.setBody(new BaseColorBall(pointFlags));

            int index=path.getBalls().indexOf(this.ball, true);
            Ball nextBall =path.getNextLinked(index);
            Ball previousBall =path.getPreviousLinked(index);

            triggerSideBall(nextBall, clearmode, srcBall, pointFlags, path);
            triggerSideBall(previousBall, clearmode, srcBall, pointFlags, path);
        }

        return true;//继续消除效果
    }

    @Override
    public int getClearMask() {
        return -1;//被选中,,但不可清除
    }

}
