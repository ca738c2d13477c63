/*
 * Accumulates the score for one ball hit on a path. bind copies the ball and route from a
 * VelbeRexPoint and records the ball's index and remaining path distance. addHitScore adds points
 * from ScoreValues based on colors, clear mode and attached types. reset returns the object to its
 * unbound defaults when it goes back to the pool. score keeps growing across addHitScore calls
 * until reset or a null shot ball.
 */
package app.scoring;

import app.ball.BallClearMode;
import app.ball.BallType;

import app.velberex.VelbeRexPoint;

import com.badlogic.gdx.utils.Pool;

import app.ballpath.BallPath;

import game.ball2.Ball;

import game.ball2.BallActor;

/**
 * 分数计算
 */
public class BallScorer implements Pool.Poolable {
    public VelbeRexPoint state;
    public Ball ball;
    public BallPath board;
    /** 初始数 */
    public int initialCount;
    /** 路径终点与当前球位置之差 */
    public float limit;
    /** 累计分数 */
    public int score;
    /** 是否因与相邻球颜色相同而消除 */
    public boolean bonusAwarded;

    public void bind(VelbeRexPoint state) {
        this.state = state;
        this.ball = this.state.ball;
        this.board = this.state.route;

        // Identity lookup in the route's ball list, which gives -1 if the ball isn't there.
        initialCount = this.board.getBalls().indexOf(this.ball, true);
        limit = board.getCurvePoints().size - ball.getPathProgress();
    }

    /**
     * 根据碰撞累计分数
     * @param shotBall 发射球
     * @param nextBall 相邻的球，可能为空
     */
    public void addHitScore(BallActor shotBall, BallActor nextBall) {
        // 发射球不存在
        if (shotBall == null) {
            // A missing shot ball zeroes any score already accumulated, not just the score for
            // this hit.
            score = 0;
            return;
        }

        int newColor1 = -1;
        if (shotBall instanceof Ball) {
            // 发射的是球
            newColor1 = ((Ball)shotBall).getBodyColor();
        } else {
            // 发射的是道具
            if (ball.hasActiveAttach()) score += ScoreValues.hitScore;
        }

        int newColor2 = -1;
        if (nextBall != null) {
            // 相邻球的颜色
            newColor2 = ((Ball)nextBall).getBodyColor();
        }

        int ballColor = ball.getBodyColor();
        // A color of -1 marks an uncolored ball, which is scored by its attached type instead.
        if (ballColor != -1) {
            // 有颜色的球
            if (
                (ball.getAttached().size < 1
                    // 发射球颜色与当前球有重叠
                    && (ball.getBodyColor() & newColor1) > 0
                    && ball.getBody().getClearType() == BallClearMode.ShootBallHit
                )
                // 被发射球击中即消除
                || ball.getBody().getClearType() == BallClearMode.ShootBallHitAndClear) {
                // 命中加分
                score += ScoreValues.bigScore;
            }

            // The ball matches by the shot color, or by the neighbor color only when the neighbor
            // differs from the shot. bonusAwarded marks the neighbor-only case.
            if (ballColor == newColor1 || (ballColor == newColor2 && newColor1 != newColor2)) {
                if (ballColor != newColor1) {
                    // 与相邻球颜色相同
                    bonusAwarded = true;
                }
                score += ScoreValues.clearScore;

                int sameColors = state.sameColors;

                // Example: sameColors 3 adds 20 * 2 = 40 on top of clearScore 60, so 100 before
                // other bonuses.
                if (sameColors > 1) {
                    score += ScoreValues.extraScore * (sameColors - 1);
                }

                // 冰、罩子球、藤蔓额外加分
                if (ball.hasAttachedType(BallType.B冰)
                        || ball.hasAttachedType(BallType.ZZ罩子球)
                        || ball.hasAttachedType(BallType.TM藤蔓)) {
                    score += ScoreValues.bonusScore;
                }
            }
        } else {
            // 基础分数
            if (ball.hasAttachedType(BallType.KL骷髅头)) score += ScoreValues.bigScore; // 骷髅
            else if (ball.hasAttachedType(BallType.SD闪电球)) score += ScoreValues.dropScore; // 闪电
            else if (ball.hasAttachedType(BallType.FC风车球)) score += ScoreValues.wideScore; // 风车
            else if (ball.hasActiveAttach()) score += 1;
        }

        // 萤火虫加分
        if (ball.hasAttachedType(BallType.YH萤火虫))  score += ScoreValues.fireScore;
    }

    /**
     * Restores the unbound defaults, with initialCount -1 and limit 15000, and drops the
     * references so a pooled scorer holds no ball.
     */
    @Override
    public void reset() {
        state = null;
        ball = null;
        board = null;
        initialCount = -1;
        limit = 15000;
        score = 0;
        bonusAwarded = false;
    }
}
