/*
 * Estimates how many balls on a ball path stand between an actor and target points. It projects
 * each ball's path progress into ballTimes, gathers the balls near the segment from the actor to
 * each point, then samples that segment for close balls. The helpers share static scratch state
 * filled by countBlocks, so calls must not overlap.
 */
package app.velberex;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ballpath.BallPath;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import game.ball2.Ball;

import java.util.HashMap;
import java.util.Map;

public class VelbeRexUtil {
    private final static Rectangle searchBounds = new Rectangle();
    /**
     * Compares squared distances with the squared length of (40, 40), 3200, so a ball closer than
     * about 56.6 units to a sample blocks it.
     */
    private final static float collisionRadiusSq = Vector2.len2(
            40.0F, 40.0F
    );

    private final static Array<Ball> activeBalls = new Array<>(60);
    /**
     * Projected progress per ball, valid only during one countBlocks call. Lookups unbox its
     * values, so every ball looked up needs an entry.
     */
    private final static Map<Ball, Float> ballTimes = new HashMap<>(256);

    private final static Vector2 tmpPos = new Vector2();

    /**
     * 计算Actor出现在给定坐标时阻塞的球数。
     *
     * @param actor   被遮挡对象。
     * @param ballPaths 遮挡物轨道。
     * @param points    要遮挡的点的数组。
     * @param midTime   中期。
     * @return 阻塞点放下之前的小球数。
     */
    public static int countBlocksAll(Actor actor, BallPath[] ballPaths, Point[] points, int midTime) {
        int count = 0;

        // Null routes are skipped, and each route's result is added as returned.
        for (BallPath route : ballPaths) {
            if (route == null) {
                continue;
            }
            count += countBlocks(actor, route, points, midTime);
        }

        return count;
    }

    /**
     * 计算Actor出现在给定坐标时阻塞的球数。
     *
     * @param actor   被遮挡对象。
     * @param route   遮挡物路线。
     * @param points    要遮挡的点的数组。
     * @param midTime   中期。
     * @return 阻塞点放下之前的小球数。
     */
    public static int countBlocks(Actor actor, BallPath route, Point[] points, int midTime) {
        ballTimes.clear();
        Array<Ball> balls = route.getBalls();
        if ( balls.isEmpty() || actor == null) {
            return 0;
        }

        final Ball anchorBall;
        if (midTime == 0) {
            for (int i = 0; i < balls.size; i++)
                ballTimes.put(balls.get(i), balls.get(i).getPathProgress());
        } else {
            // With midTime set, the first ball moves midTime forward and later balls are pushed so
            // they stay at least 30 apart. For example, an anchor at 100 with midTime 50 gets 150,
            // a ball at 120 is pushed to 180, and a ball at 250 is already past 210, so it keeps
            // 250 and the next minimum becomes 280.
            anchorBall = balls.get(0);
            float time = anchorBall.getPathProgress() + midTime;
            ballTimes.put(anchorBall, time);
            time += 30.0F;
            for (int i = 1; i < balls.size; i++) {
                Ball prev = balls.get(i);
                if (prev.getPathProgress() < time) {
                    ballTimes.put(prev, time);
                    time += 30.0F;
                } else {
                    ballTimes.put(prev, prev.getPathProgress());
                    time = prev.getPathProgress() + 30.0F;
                }
            }
        }

        // -1 means no point has been scored yet; the smallest count over all points is kept.
        int lowest = -1;
        for (Point point : points) {
            updateTempPosition(route, actor);
            int pointX = point.x;
            int pointY = point.y;
            float dx = pointX - tmpPos.x;
            float dy = pointY - tmpPos.y;

            // 收集遮挡物。
            collectObstructed(route, actor,
                    tmpPos.x, tmpPos.y,
                    pointX, pointY, dx, dy
            );

            // Samples are spaced about 20 units apart. A 200-unit distance gives 10 steps and
            // edgeStep 6, so samples lie 20 to 120 units back from the point and the four nearest
            // the actor are skipped. Any distance under 120 gives a single sample.
            int dividedStep = (int) (Vector2.len(dy, dx) / 20.0F);
            if (dividedStep < 1) {
                dividedStep = 1;
            }

            float stepX = dx / dividedStep;
            float stepY = dy / dividedStep;

            int edgeStep = dividedStep - 4;
            if (edgeStep < 1) {
                edgeStep = 1;
            }

            int count = 0;
            for (int i = 1; i <= edgeStep; i++) {
                float pX = pointX - stepX * i;
                float pY = pointY - stepY * i;

                if (isPointBlocked(route, pX, pY)) {
                    count++;
                }
            }

            if (lowest <= -1 || count < lowest) {
                lowest = count;
            }
        }

        ballTimes.clear();
        // An empty points array returns the -1 marker, and countBlocksAll adds it as is.
        return lowest;
    }

    /**
     * 在给定坐标查找Actor。
     *
     * @return 找到的Actor，没有则为null。
     */
    public static Actor findActorAt(float areaWidth, float areaHeight, float range, Array<Actor> out) {
        // Actors are tested in array order and the first hit wins. The box test skips actors whose
        // bounds, grown by range, miss the spot (areaWidth, areaHeight).
        for (Actor actor : out) {
            if (areaWidth + range < actor.getX()) {
                continue;
            } else if (areaWidth - range > actor.getRight()) {
                continue;
            } else if (areaHeight + range < actor.getY()) {
                continue;
            } else if (areaHeight - range > actor.getTop()) {
                continue;
            }

            // 1 = 居中对齐。
            float clickRadius = Vector2.len(
                    actor.getX(1) - (areaWidth),
                    actor.getY(1) - (areaHeight)
            );

            // The final test is a circle of half the width plus range around the center. For a 100
            // by 100 actor at (0, 0) with range 10, the spot (105, 50) is 55 from (50, 50), which
            // is within 60.
            if (clickRadius <= actor.getWidth() / 2 + range) {
                return actor;
            }
        }

        return null;
    }

    /**
     * 获取给定时间内小球的X和Y。
     *
     * @return 小球滚动到该进度时的坐标。
     */
    private static Vector2 getPathPosition(BallPath route, float progress) {
        // Each entry holds x at [0] and y at [1]. The whole part of progress picks a segment and
        // the fraction interpolates, so 3.25 between (0, 0) and (8, 4) gives (2, 1).
        Array<float[]> curve = route.getCurvePoints();

        int index = ((int) progress);
        if (index >= curve.size - 1) {
            float[] point = curve.peek();

            // Returns the shared SceneUtils.scratchVector, so callers must read or copy it before
            // the next call.
            Vector2 vec = SceneUtils.scratchVector;
            vec.set(point[0], point[1]);

            return vec;
        } else if (index < 0) {
            float[] point = curve.get(0);

            Vector2 vec = SceneUtils.scratchVector;
            vec.set(point[0], point[1]);

            return vec;
        }

        float[] axisPoint = curve.get(index);
        float[] realPoint = curve.get(index + 1);

        Vector2 vec = SceneUtils.scratchVector;
        vec.set(axisPoint[0], axisPoint[1]);
        vec.add(
                (realPoint[0] - vec.x) * (progress - index),
                (realPoint[1] - vec.y) * (progress - index)
        );

        return vec;
    }

    /**
     * Treats getBodyColor as a bit mask, and a negative value matches nothing. Body 6 with flag 2
     * returns true, and with flag 1 returns false.
     */
    public static boolean hasFlag(Ball ball, int flag) {
        int blockedRef = ball.getBodyColor();
        if (blockedRef < 0) {
            return false;
        }

        return (blockedRef & flag) > 0;
    }

    private static void collectObstructed(BallPath route, Actor actor,
                                         float aX, float aY, float bX, float bY,
                                         float dx, float dy) {
        // Gather obstructions.
        activeBalls.clear();
        // The box ends at b and reaches 90 units past a. With a at (0, 0) and b at (100, 50), it
        // spans x from -90 to 100 and y from -90 to 50.
        if (aX < bX) {
            if (aY < bY) {
                searchBounds.set(
                        aX - 90.0F, aY - 90.0F,
                        dx + 90.0F, dy + 90.0F
                );
            } else {
                searchBounds.set(
                        aX - 90.0F, bY,
                        dx + 90.0F, (-dy) + 90.0F
                );
            }
        } else {
            if (aY < bY) {
                searchBounds.set(
                        bX, aY - 90.0F,
                        (-dx) + 90.0F, dy + 90.0F
                );
            } else {
                searchBounds.set(
                        bX, bY,
                        (-dx) + 90.0F, (-dy) + 90.0F
                );
            }
        }

        Array<Ball> balls = route.getBalls();
        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            // A Ball actor never blocks its own line.
            if (ball == actor) {
                continue;
            }

            float bPathProgress = ballTimes.get(ball);
            Vector2 point = getPathPosition(route, bPathProgress);
            if (searchBounds.contains(point.x, point.y)) {
                activeBalls.add(ball);
            }
        }
    }

    // 如果路径上有近球则返回true。
    private static boolean isPointBlocked(BallPath route, float pX, float pY) {
        // Checks only balls kept by collectObstructed for the current point, and returns at the
        // first one inside the radius.
        for (int i = 0; i < activeBalls.size; i++) {
            Ball ball = activeBalls.get(i);
            float pathProgress = ballTimes.get(ball);
            Vector2 point = getPathPosition(route, pathProgress);
            float distSq = Vector2.len2(point.x - pX, point.y - pY);
            if (distSq < collisionRadiusSq) {
                return true;
            }
        }

        return false;
    }

    private static void updateTempPosition(BallPath route, Actor actor) {
        if (actor instanceof Ball) {
            Float t = ballTimes.get(actor);
            // A Ball with no entry, such as one from another route, leaves tmpPos at its previous
            // value.
            if (t == null) {
                return;
            }
            tmpPos.set(getPathPosition(route, t));
        } else {
            // 1 = 居中对齐。
            tmpPos.set(actor.getX(1), actor.getY(1));
        }
    }
}
