/*
 * A lightning ball that, when hit, selects itself and chains through adjacent lightning balls on
 * the path in both directions, selecting each one's body. The chain stops at the first neighbour
 * that is not a lightning ball or that lies more than 32 progress units from the last chained
 * ball. The number of chained balls sets the radius for counting clearable balls. It also goes to
 * the lightning effect, which spawns at the chain's midpoint on the curve.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.spine.SkeletonActor;
import app.audio.ResourceManager;
import game.ball2.Ball;
import game.ball2.BallBody;

public class LightningBall extends BallBody {

    public LightningBall() {
        super(BallType.SD闪电球);

        final SkeletonActor lightning = ResourceManager.newSpineActor("images/game/balls/lightning/pe/Lightning_ball.json");
        addActor(lightning);
        lightning.setAnimationByIndex(1, true);
    }

    private void chainLightning(BallPath path) {
        /* 把这个head球且包括head的左右连续的闪电球找出来 并且 设置为 isselected */
        int index = path.getBalls().indexOf(ball, true);

        int continuous = 1;
        float last_pathprogress = ball.getPathProgress();
        float first_pathprogress = ball.getPathProgress();
        // Progress of the outermost chained ball on the lower-index side; it stays at this ball's
        // progress if no neighbour chains.
        float last_first_pathprogress = ball.getPathProgress();
        int temp = index - 1;
        while (temp >= 0) {
            Ball temp_ball = path.getBalls().get(temp);
            float judge = temp_ball.getPathProgress() - last_pathprogress;

            // The 32-unit gap limit is measured from the previously chained ball, not from this
            // one.
            if (judge > 16 * 2) break;
            if (temp_ball.hasAttachedType(BallType.SD闪电球)) {
                temp_ball.setBodySelected(true);

                continuous++;
                first_pathprogress = temp_ball.getPathProgress();
                last_first_pathprogress = first_pathprogress;//▲闪电球左边增加一个中心点
                last_pathprogress = first_pathprogress;

                temp--;
            } else break;
        }

        // Progress of the outermost chained ball on the higher-index side.
        float last_first_pathprogress2 = ball.getPathProgress();
        // 右边从本球重新开始比较距离
        last_pathprogress = ball.getPathProgress();
        temp = index + 1;
        while (temp < path.getBalls().size) {
            Ball temp_ball = path.getBalls().get(temp);
            float judge = last_pathprogress-temp_ball.getPathProgress();

            if (judge > 16 * 2) break;
            if (temp_ball.hasAttachedType(BallType.SD闪电球)) {
                temp_ball.setBodySelected(true);

                continuous++;
                first_pathprogress = temp_ball.getPathProgress();
                last_first_pathprogress2 = first_pathprogress;//▲闪电球右边又增加一个中心点
                last_pathprogress = first_pathprogress;

                temp++;
            } else break;
        }

        // The radius grows by 60 per extra ball: a single ball gives 70, and three chained balls
        // give 190.
        int length=(continuous-1)*60+70;

        //能量光圈在连闪中心
        float vertexCenter = (last_first_pathprogress - last_first_pathprogress2) / 2 + last_first_pathprogress2;//PathProgress中心坐标，也即进度条的进度点
        float x,y;
        // A midpoint outside the curve point range falls back to this ball's center.
        if(vertexCenter<0||vertexCenter>=path.getCurvePoints().size){
            x=ball.getX(1);
            y=ball.getY(1);
            path.effects.countClearableInRadius(x, y, length);
            path.worldModel.spawnLightning(x,y, continuous);
        }else{
            float[] xy = path.getCurvePoint(vertexCenter);
            x = xy[0]; y = xy[1];
            path.effects.countClearableInRadius(x, y, length);
            path.worldModel.spawnLightning(x,y, continuous);
        }

    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode, Ball srcBall, int pointFlags, BallPath path) {
        this.setSelected(true);

        chainLightning(path);

        return true;
    }

    @Override
    public int getClearMask() {
        return -1;//不可以被清除
    }
}
