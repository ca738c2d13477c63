/*
 * Moves a chain of balls along a curved path built from a group of marker actors, and treats each
 * ball's getSpeed() value as its distance along that path. buildPath must run first: it samples
 * the curves into pathPoints and pathDistances, which getPathPoint and ball placement read. Each
 * frame, update() pushes the last ball in the list (the one nearest the path start) and spawns new
 * ones behind it. It then eases balls that were shot in around a chain neighbour, pulls stuck
 * same-coloured gaps closed, decays bounce offsets, and re-applies the 60-unit spacing. Runs of
 * three or more same-coloured balls go through the shared poppingBubbles list to popBubbles, which
 * flags them highlighted and removes them from chain.
 */
package app.effects;

import app.audio.ResourceManager;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Iterator;

import app.ballpath.BezierCurve;

import app.util2.RandomUtil;

import app.json.SceneUtils;
import com.badlogic.gdx.utils.Array;
import app.util2.ActorUtil;
import app.util2.Log;
import app.ball2.BallColorGen;
import app.ball.BallBits;
import app.particle.ScaledParticleActor;
import app.minigame.BaseMiniGame;
import app.game2.SoundEffects;
import game.ball.BallBaseActor;
import game.ball.BallActor;

public class BubbleChain extends Group {
    /**
     * Supplies chain speeds, ball counts, colour probabilities, the danger threshold and the
     * result panel.
     */
    public final BaseMiniGame game;
    /** 折线路径提示 */
    PolylineActor pathHint;
    /** 路径采样点列表 (x, y, 角度) */
    Array<float[]> pathPoints = new Array<>();
    /** 路径各采样点的累计弧长 */
    Array<Float> pathDistances = new Array<>();
    /** 路径总长度 */
    float pathLength;
    /** 临时收集的球 */
    private Array<BallActor> poppingBubbles = new Array<>();
    /** 备用球池 */
    Array<BallActor> reserveBubbles = new Array<>();
    /** 链上球列表 */
    Array<BallActor> chain = new Array<>();
    /** 正在飞行的球 */
    Array<BallActor> flyingBubbles = new Array<>();

    public BubbleChain(BaseMiniGame game) {
        this.game = game;
        // With transform off, the group's own position, rotation and scale are not applied to its
        // children, so balls and the path hint are drawn at their own coordinates.
        setTransform(false);
    }

    /**
     * 更新飞行中的球，落定或插入链
     */
    private void updateFlyingBubbles(float delta) {
        // This is an index loop rather than an iterator because landed balls are removed in place.
        for (int i = 0; i < flyingBubbles.size; i++) {
            BallActor ball = flyingBubbles.get(i);
            BallActor partner = ball.partner;
            // 累积飞行时间
            ball.baseRadius += delta;
            // Keeps the ball's path value one spacing (angleA is +60 or -60) ahead of or behind
            // its partner while it flies, so spacing and matching already treat it as in place.
            float currentAngle = ball.angleA + partner.getSpeed();
            ball.setSpeed(currentAngle);
            // 计算缓动进度
            float angle = ball.angleB * (1.0F - ball.baseRadius / ball.radius);
            if (angle < 0.0F) angle = 0.0F;
            // 缓动完成 -- 落定并检查消除
            if (angle == 0.0F) {
                flyingBubbles.removeIndex(i);
                ball.releaseLock();
                ball.moveAlongPath();
                relaxChainSpacing();
                collectMatches(ball);
                i--;
            } else {
                // 缓动中 -- 更新围绕伙伴球的圆周位置
                int idx = indexInChain(ball);
                float prevX = ball.getX(1);
                float prevY = ball.getY(1);
                // The remaining distance drives the swing around the partner, from 60 units out
                // toward the contact point.
                placeOnCircle(ball, partner, angle);
                Vector2 tmp = SceneUtils.scratchVector;
                // 缓动中撞上新的伙伴，切换到另一侧继续
                if (ball.angleA < 0.0F) {
                    if (idx < chain.size - 1 && tmp.set(prevX, prevY).sub(chain.get(idx + 1).getX(1), chain.get(idx + 1).getY(1)).len() < 60.0F) {
                        ball.partner = chain.get(idx + 1);
                        ball.angleA = 60.0F;
                        ball.scale *= -1.0F;
                        placeOnCircle(ball, ball.partner, angle);
                    }
                } else if (idx > 0 && tmp.set(prevX, prevY).sub(chain.get(idx - 1).getX(1), chain.get(idx - 1).getY(1)).len() < 60.0F) {
                    separateBubble(chain.get(idx - 1), ball);
                    relaxChainSpacing();
                }
            }
        }
    }

    /**
     * 将刚插入的球和链上的球推开
     */
    private void separateBubble(BallActor mover, BallActor anchor) {
        // max is the anchor's centre x; the anchor stays put while the mover is stepped.
        float max = anchor.getX(1);
        float ay = anchor.getY(1);
        float dx = max - mover.getX(1);
        float dy = ay - mover.getY(1);
        if (Vector2.len(dx, dy) >= 60.0F) return;
        // 将移动球沿路径向前推开
        for (int i = 0; i < 10; i++) {
            mover.advance(1.0F);
            if (Vector2.len(max - mover.getX(1), ay - mover.getY(1)) >= 60.0F) return;
        }
    }

    /**
     * 更新链上球的推挤和消除
     */
    private void updateChainBubbles(float delta) {
        int i;
        for (i = 1; i < chain.size; i++) {
            BallActor front = chain.get(i - 1);
            BallActor back = chain.get(i);
            // A gap wider than 70 between two same-coloured neighbours marks the front ball stuck
            // so it can be pulled back. Flying, popped and already-stuck balls are excluded.
            // Example: front at 200 and back at 120 give a gap of 80, which is stuck.
            if (!front.highlighted && !front.autoAnchor && !back.highlighted && !back.autoAnchor && front.getSpeed() - back.getSpeed() > 70.0F && front.getColorIndex() == back.getColorIndex() && !front.stuck) {
                front.markStuck();
            }
        }
        // Every stuck ball is processed each frame until pushChainBubble resets it.
        for (i = 0; i < chain.size; i++) {
            BallActor ball = chain.get(i);
            if (ball.stuck) pushChainBubble(ball, i, delta);
        }
    }

    /**
     * 推进链和生成新球
     */
    private void advanceChain(float delta) {
        // The travel is cut into steps of at most 5 so a spawn check happens after each small
        // move. For example, 12 units run as 5, 5 and 2.
        float d = getSpeed() * delta;
        while (d > 5.0F) {
            advanceChainStep(5.0F);
            d -= 5.0F;
        }
        advanceChainStep(d);
    }

    /**
     * 推进链尾球一步，必要时生成新球
     */
    private void advanceChainStep(float distance) {
        if (!chain.isEmpty()) {
            // Only the last ball is moved; relaxChainSpacing then pushes every ball ahead of it
            // that is closer than 60.
            chain.peek().advance(distance);
            relaxChainSpacing();
        }
        if (!isLimitReached()) {
            if (chain.isEmpty()) {
                spawnBubble(0.0F);
            } else {
                float currentSpeed = chain.peek().getSpeed();
                // Once the last ball reaches 60, a new one is spawned carrying the overflow so the
                // spacing stays exact: 62.5 spawns at 2.5. From 65 upward it spawns at 0. No ball
                // is spawned once the count limit is reached.
                if (currentSpeed >= 60.0F) {
                    if (currentSpeed < 65.0F) {
                        spawnBubble(currentSpeed - 60.0F);
                    } else {
                        spawnBubble(0.0F);
                    }
                }
            }
        }
    }

    /**
     * 将球定位到伙伴周围的圆周上
     */
    private void placeOnCircle(BallActor ball, BallActor partner, float delta) {
        Vector2 pos = SceneUtils.scratchVector;
        // The remaining distance d maps to an angle via acos(d/60) in degrees: d 60 gives 0°, d 30
        // gives 60°, and d 0 gives 90°. scale (±1) picks the side of the swing.
        float angleDeg = MathUtils.acos(delta / 60.0F) * 57.295776F * ball.scale;
        // A NaN result leaves the ball where it is for this frame.
        if (Float.isNaN(angleDeg)) return;
        // A ball placed behind its partner measures from the partner's reversed heading.
        float rotation = ball.angleA < 0.0F ? partner.getRotation() + 180.0F : partner.getRotation();
        float finalAngle = rotation + angleDeg;
        pos.set(partner.getX(1), partner.getY(1));
        pos.add(MathUtils.cosDeg(finalAngle) * 60.0F, MathUtils.sinDeg(finalAngle) * 60.0F);
        ball.setPosition(pos.x, pos.y, 1);
    }

    /**
     * 衰减弹回偏移量
     */
    private void decayBounce(float delta) {
        for (int i = 0; i < chain.size; i++) {
            BallActor ball = chain.get(i);
            if (!ball.autoAnchor && ball.maxTravel > 0.0F) {
                // The ball slides back by maxTravel units per second while maxTravel falls by 1000
                // per second. Example: maxTravel 300 with delta 0.016 moves it back 4.8 and leaves
                // 284.
                float haptic = delta * ball.maxTravel;
                ball.maxTravel -= delta * 1000.0F;
                if (ball.maxTravel < 0.0F) ball.maxTravel = 0.0F;
                ball.advance(-haptic);
            }
        }
    }

    /**
     * 处理卡住的球与下一颗小球碰撞，局部消除
     */
    private void pushChainBubble(BallActor trigger, int index, float delta) {
        // With no ball behind the stuck one, there is nothing to close toward, so the stuck state
        // is dropped.
        if (index + 1 >= chain.size) {
            trigger.resetStuck();
        } else {
            BallActor cmp = chain.get(index + 1);
            // A stuck ball is pulled back only while the ball behind it still shares its colour
            // and neither has been popped.
            if (!trigger.highlighted && !cmp.highlighted && cmp.getColorIndex() == trigger.getColorIndex()) {
                poppingBubbles.add(trigger);
                float limit = trigger.getSpeed();
                int i = index - 1;
                // 向前收集紧邻的球
                while (i >= 0) {
                    BallActor candidate = chain.get(i);
                    if (candidate.highlighted || !(candidate.getSpeed() - limit <= 64.0F)) break;
                    limit = candidate.getSpeed();
                    if (!candidate.autoAnchor) poppingBubbles.add(candidate);
                    --i;
                }
                // 推送被卡住的球
                float distAdv = trigger.stuckTime * delta;
                trigger.stuckTime += delta * 1000.0F;
                if (trigger.stuckTime > 1400.0F) trigger.stuckTime = 1400.0F;
                boolean trigger2 = false;
                // If this step would close the gap past 60, it is clamped to land exactly 60
                // ahead. Example: trigger at 300, next at 200 and a step of 50 clamp to 40.
                if (trigger.getSpeed() - distAdv <= cmp.getSpeed() + 60.0F) {
                    distAdv = trigger.getSpeed() - cmp.getSpeed() - 60.0F;
                    trigger2 = true;
                }
                // 推动收集到的球
                trigger.stuckDistance += distAdv;
                Iterator<BallActor> iterator = poppingBubbles.iterator();
                while (iterator.hasNext()) {
                    BallActor ball = iterator.next();
                    ball.advance(-distAdv);
                }
                poppingBubbles.clear();
                if (trigger2) {
                    // On contact, the total distance pulled decides whether to check a match (at
                    // least 60) and, doubled and added to the base speed, how hard both sides
                    // bounce apart.
                    float power = trigger.stuckDistance;
                    trigger.resetStuck();
                    if (power >= 60.0F) collectMatches(trigger);
                    power *= 2.0F;
                    if (!cmp.highlighted) shiftNeighbours(cmp, game.getBaseSpeed() + power, 1);
                    if (!trigger.highlighted) shiftNeighbours(trigger, power + game.getBaseSpeed(), -1);
                }
            } else {
                trigger.resetStuck();
            }
        }
    }

    /**
     * 推动相邻的连锁球
     */
    private void shiftNeighbours(BallActor anchor, float axisDistance, int direction) {
        // Each ball in the contiguous run (gaps of at most 64) from the anchor in the given
        // direction gets the bounce distance. Positive direction walks toward higher indices
        // (further back); negative walks toward the head. Flying balls in the run are skipped but
        // do not end it.
        int idx = chain.indexOf(anchor, true);
        float last = anchor.getSpeed();
        anchor.trackMaxTravel(axisDistance);
        int p;
        if (direction > 0) {
            p = idx + 1;
            while (p < chain.size) {
                BallActor ball = chain.get(p);
                if (last - ball.getSpeed() > 64.0F) break;
                last = ball.getSpeed();
                if (!ball.autoAnchor) ball.trackMaxTravel(axisDistance);
                ++p;
            }
        } else {
            for (p = idx - 1; p >= 0; --p) {
                BallActor ball = chain.get(p);
                if (ball.getSpeed() - last > 64.0F) break;
                last = ball.getSpeed();
                if (!ball.autoAnchor) ball.trackMaxTravel(axisDistance);
            }
        }
    }

    /**
     * 收集同色球，满足 3 颗以上时消除。
     */
    private void collectMatches(BallActor ball) {
        // poppingBubbles must be empty on entry; callers clear it after each use.
        poppingBubbles.add(ball);
        int idx = chain.indexOf(ball, true);
        float lastSpeed = ball.getSpeed();
        // 向前收集
        int i;
        // Walks toward the head, then toward the tail. Each run stops at a flying or popped ball,
        // a colour change, or a gap over 64.
        for (i = idx - 1; i >= 0; --i) {
            BallActor candidate = chain.get(i);
            if (candidate.autoAnchor || candidate.highlighted || candidate.getColorIndex() != ball.getColorIndex() || candidate.getSpeed() - lastSpeed > 64.0F)
                break;
            poppingBubbles.add(candidate);
            lastSpeed = candidate.getSpeed();
        }
        // 向后收集
        lastSpeed = ball.getSpeed();
        for (i = idx + 1; i < chain.size; ++i) {
            BallActor candidate = chain.get(i);
            if (candidate.autoAnchor || candidate.highlighted || candidate.getColorIndex() != ball.getColorIndex() || lastSpeed - candidate.getSpeed() > 64.0F)
                break;
            poppingBubbles.add(candidate);
            lastSpeed = candidate.getSpeed();
        }
        // Pops only when at least three balls were collected; the list is cleared either way.
        if (poppingBubbles.size > 2) popBubbles(poppingBubbles);
        poppingBubbles.clear();
    }

    /**
     * 获取下一颗球的颜色。
     */
    private int nextBubbleColor() {
        if (chain.isEmpty()) {
            return BallColorGen.randomValidColor(0, 15);
        }
        // sameCount is how many balls directly before the last ball share its colour. With last
        // colours Y, X, X it is 1.
        int head = chain.peek().getColorIndex();
        int sameCount = 0;
        int i = chain.size - 2;
        while (i >= 0 && chain.get(i).getColorIndex() == head) {
            ++sameCount;
            --i;
        }
        float[] prob = game.getBallProbabilities();
        // prob[sameCount] is the percent chance to repeat the last colour. Runs longer than the
        // table always take the BallColorGen result.
        if (sameCount >= prob.length) {
            return BallColorGen.randomValidColor(head, 15);
        }
        if (RandomUtil.randomInt(100) < prob[sameCount]) {
            return head;
        }
        return BallColorGen.randomValidColor(head, 15);
    }

    /**
     * 获取链头球的速度。
     */
    private float getChainHead() {
        // The first ball is the furthest along the path; an empty chain reports 0.
        return chain.isEmpty() ? 0.0F : chain.first().getSpeed();
    }

    /**
     * 从折线组提取采样点构建路径提示和 point list。
     */
    public void buildPath(Group polyline, int offsetX, int offsetY, String textureName) {
        // Each marker child is hidden and its centre, offset and truncated to int, becomes a
        // control point.
        int count = polyline.getChildren().size;
        Point[] origins = new Point[count];
        int idx = 0;
        Iterator<Actor> it = polyline.getChildren().iterator();
        Actor actor;
        while (it.hasNext()) {
            actor = it.next();
            actor.setVisible(false);
            origins[idx] = new Point((int) actor.getX(1) + offsetX, (int) actor.getY(1) + offsetY);
            ++idx;
        }
        Array<Vector2> points = new Array<>();
        // Builds count-2 quadratic curves, each bent at marker i+1 and joined at midpoints. With
        // markers A, B, C and D this gives A→mid(B,C) via B, then mid(B,C)→D via C. At least three
        // markers are needed for any samples.
        for (int i = 0; i < count - 2; ++i) {
            Point c1;
            Point p0;
            Point c2;
            if (i == 0) {
                p0 = new Point(origins[0].x, origins[0].y);
            } else {
                c1 = origins[i];
                c2 = origins[i + 1];
                p0 = new Point((c1.x + c2.x) / 2, (c1.y + c2.y) / 2);
            }
            c1 = origins[i + 1];
            Point p1 = new Point(c1.x, c1.y);
            Point p2;
            if (i <= count - 4) {
                c1 = origins[i + 1];
                c2 = origins[i + 2];
                p2 = new Point((c1.x + c2.x) / 2, (c1.y + c2.y) / 2);
            } else {
                c1 = origins[i + 2];
                p2 = new Point(c1.x, c1.y);
            }
            // A zero cross product means the three points lie on one line, so the control point is
            // nudged by (1, 1) to keep the curve non-degenerate.
            int cross = (p2.x - p0.x) * (p1.y - p0.y) - (p2.y - p0.y) * (p1.x - p0.x);
            if (cross == 0) {
                p1.x += 1;
                p1.y += 1;
            }
            int segments = BezierCurve.init(p0, p1, p2, 10.0F);
            if (segments == 0) Log.trace("MiniGameM", "初始化地图出错! BezierUtil.init steps:", segments, " ", p0, p1, p2);
            for (int step = 1; step <= segments; ++step) {
                float[] pt = BezierCurve.pointOnCurve(step);
                if (pt != null) {
                    pathPoints.add(pt);
                    points.add(new Vector2(pt[0], pt[1]));
                    // pathDistances gains one entry per sample after the first, so entry k is the
                    // cumulative length at pathPoints[k+1].
                    if (pathPoints.size > 1) {
                        float[] prev = pathPoints.get(pathPoints.size - 2);
                        float dx = pt[0] - prev[0];
                        float dy = pt[1] - prev[1];
                        float dist = Vector2.len(dx, dy);
                        pathLength += dist;
                        pathDistances.add(pathLength);
                    }
                }
            }
        }
        // The last marker is appended with the previous sample's angle but adds no distance entry.
        // getPathPoint returns it for any distance at or beyond pathLength.
        Point tail = origins[count - 1];
        pathPoints.add(new float[]{tail.x, tail.y, pathPoints.peek()[2]});
        points.add(new Vector2(tail.x, tail.y));
        pathHint = new PolylineActor(ResourceManager.loadTexture(textureName), 60.0F, true);
        pathHint.buildMesh(points);
        addActor(pathHint);
    }

    /**
     * 链上无球、到达上限、备用池也为空，表示全清。
     */
    public boolean isAllCleared() {
        // The count limit must be reached first, since otherwise new balls keep spawning into an
        // empty chain.
        return isLimitReached() && chain.isEmpty() && reserveBubbles.isEmpty();
    }

    /**
     * 链头球位置低于 getSpeedCap()、尚未到达总数上限且链空闲。
     */
    public boolean isInDanger() {
        // The chain must also be idle, so a head that is briefly pulled back does not count.
        return getChainHead() < game.getSpeedCap() && !isLimitReached() && isChainIdle();
    }

    /**
     * 链上所有球都不在推挤或回弹中。
     */
    public boolean isChainIdle() {
        for (int i = 0; i < chain.size; ++i) {
            if (chain.get(i).stuck || chain.get(i).maxTravel > 0.0F) return false;
        }
        return true;
    }

    /**
     * 到达总球数限制。
     */
    public boolean isLimitReached() {
        // The count grows only when spawnBubble creates a new ball, not when it reuses one from
        // the reserve.
        return game.getCount() >= game.getTarget();
    }

    /**
     * 维持相邻球的最小球心距
     */
    public void relaxChainSpacing() {
        // Walks from the last ball toward the head, only ever pushing balls forward until each is
        // at least 60 beyond the previous non-flying ball. Example: previous at 100 and current at
        // 140 give a gap of 40, so the current ball advances 20 to 160.
        if (chain.isEmpty()) return;
        float prevPos = -1.0F;
        for (int i = chain.size - 1; i >= 0; --i) {
            BallActor cur = chain.get(i);
            if (!cur.autoAnchor) {
                if (prevPos < 0.0F) {
                    prevPos = cur.getSpeed();
                } else {
                    float gap = cur.getSpeed() - prevPos;
                    if (gap < 60.0F) cur.advance(60.0F - gap);
                    prevPos = cur.getSpeed();
                }
            }
        }
    }

    /**
     * 生成一颗新球并加入链尾。
     */
    public void spawnBubble(float startPos) {
        BallActor ball;
        if (!reserveBubbles.isEmpty()) {
            // The reserve is reused from its end; only fresh balls draw a colour and raise the
            // count.
            ball = reserveBubbles.removeIndex(reserveBubbles.size - 1);
        } else {
            ball = new BallActor(nextBubbleColor());
            game.incrementCount();
        }
        chain.add(ball);
        addActor(ball);
        ball.setListener(this);
        // The ball is set to its path distance before moveAlongPath places it.
        ball.setSpeed(startPos);
        ball.moveAlongPath();
    }

    /**
     * 移除球到备用池
     */
    public void removeToReserve(BallActor ball) {
        ball.remove();
        chain.removeValue(ball, true);
        reserveBubbles.add(ball);
        // Clears bounce and stuck state so a reused ball starts clean.
        ball.maxTravel = 0.0F;
        ball.resetStuck();
        ball.releaseLock();
    }

    /**
     * 查找球在链中的索引。
     */
    public int indexInChain(BallActor ball) {
        return chain.indexOf(ball, true);
    }

    /**
     * 移除链上所有已高亮的球。
     */
    public void removeDeadBubbles() {
        boolean removed = false;
        for (int i = 0; i < chain.size; ++i) {
            if (chain.get(i).highlighted) {
                chain.removeIndex(i);
                // Steps back after removing so the next ball is not skipped. The panel is
                // refreshed only if something was removed.
                --i;
                removed = true;
            }
        }
        if (removed) game.getResultPanel().refreshBalls();
    }

    /**
     * 将飞入球吸附到最近的链上球。
     */
    public boolean attachToChain(BallActor ball, float dt) {
        float ballX = ball.getX(1);
        float ballY = ball.getY(1);
        int nearestIdx = 0;
        float nearestDist = Float.MAX_VALUE;
        BallActor nearest = null;
        for (int i = 0; i < chain.size; ++i) {
            BallActor cmp = chain.get(i);
            // Candidates are non-flying, unpopped balls at least 30 along the path. The 120-unit
            // box check rejects far balls before the square root.
            if (!cmp.autoAnchor && !cmp.highlighted && !(cmp.getSpeed() < 30.0F)) {
                float cx = cmp.getX(1);
                float cy = cmp.getY(1);
                if (Math.abs(ballX - cx) >= 120.0F || Math.abs(ballY - cy) >= 120.0F) continue;
                float dist = Vector2.len(cx - ballX, cy - ballY);
                if (dist < 60.0F && dist < nearestDist) {
                    nearestDist = dist;
                    nearest = cmp;
                    nearestIdx = i;
                }
            }
        }
        if (nearest == null) return false;
        float nearestSpeed = nearest.getSpeed();
        float nx = nearest.getX(1);
        float ny = nearest.getY(1);
        Vector2 tmp = SceneUtils.scratchVector;
        // Snaps the incoming ball to exactly 60 from the nearest centre, along the line between
        // them.
        tmp.set(ballX, ballY).sub(nx, ny).nor().scl(60.0F).add(nx, ny);
        ball.setPosition(tmp.x, tmp.y, 1);
        ball.autoAnchor = true;
        ball.partner = nearest;
        ball.setListener(this);
        flyingBubbles.add(ball);
        ballX = ball.getX(1);
        ballY = ball.getY(1);
        float refAngle = MathUtils.atan2(ballY - nearest.getY(1), ballX - nearest.getX(1)) * 57.295776F;
        float delta = SceneUtils.shortestAngleDelta(nearest.getRotation(), refAngle);
        // Within 90° of the neighbour's heading, the ball lands in front of it (before it in the
        // list, offset +60); otherwise it lands behind (offset -60). The sign of the angle
        // difference picks the swing side.
        if (Math.abs(delta) <= 90.0F) {
            chain.insert(nearestIdx, ball);
            ball.angleA = 60.0F;
            ball.scale = delta > 0.0F ? -1.0F : 1.0F;
        } else {
            chain.insert(nearestIdx + 1, ball);
            ball.angleA = -60.0F;
            ball.scale = delta > 0.0F ? 1.0F : -1.0F;
        }
        // The flight runs from the snapped position to the path point at the target distance at
        // 500 units per second. For example, 60 units take 0.12 s.
        float[] farPt = getPathPoint(nearestSpeed + ball.angleA);
        float arc = Vector2.len(ballX - farPt[0], ballY - farPt[1]);
        ball.angleB = arc;
        ball.radius = arc / 500.0F;
        ball.baseRadius = 0.0F;
        placeOnCircle(ball, nearest, arc);
        SoundEffects.playBallEnterTrack();
        return true;
    }

    /**
     * 播放消除特效并将球移出链。
     */
    public void popBubbles(Array<BallActor> balls) {
        // The sound plays once per pop, not once per ball.
        if (!balls.isEmpty()) SoundEffects.playCombo1();
        for (BallActor ball : balls) {
            int colorIdx = BallBits.toFlagIndex(ball.getColorIndex());
            ScaledParticleActor effect = BallBaseActor.loadBallTexture(colorIdx);
            // The effect is added to the parent and centred on the ball before the ball is
            // removed.
            getParent().addActor(effect);
            ActorUtil.centerOnBounds(effect, ball);
            ball.remove();
            ball.highlighted = true;
        }
        // Removal matches balls by identity.
        chain.removeAll(balls, true);
    }

    /**
     * 按帧更新链的推进、飞行、消除和回弹。
     */
    public void update(float delta) {
        // The order matters: spacing is re-applied last, after every other step has moved balls.
        advanceChain(delta);
        updateFlyingBubbles(delta);
        updateChainBubbles(delta);
        decayBounce(delta);
        relaxChainSpacing();
    }

    /**
     * 获取当前链推进速度。
     */
    public float getSpeed() {
        // The rate is in units per second; advanceChain multiplies it by delta.
        return game.allBallsDone() ? game.getMaxSpeed() : game.getBaseSpeed();
    }

    /**
     * 链头球。
     */
    public BallActor getFirstBubble() {
        return chain.isEmpty() ? null : chain.first();
    }

    /**
     * 链上所有球的颜色位掩码。
     */
    public int getColorMask() {
        if (chain.isEmpty()) return 0;
        int mask = 0;
        for (BallActor ball : chain) {
            // ORs each ball's colour value into one mask; an empty chain gives 0.
            mask |= ball.getColorIndex();
        }
        return mask;
    }

    /**
     * 根据路径距离从点列表中插值出位置和角度。
     */
    public float[] getPathPoint(float distance) {
        // Out-of-range distances return the stored end arrays themselves; in-range ones return a
        // new array.
        if (distance <= 0.0F) return pathPoints.get(0);
        if (distance >= pathLength) return pathPoints.peek();
        for (int i = 0; i < pathDistances.size; ++i) {
            // Finds the first cumulative length at or past the distance and interpolates between
            // its two samples. With lengths 10, 20 and 30, a distance of 25 uses samples 2 and 3
            // with t 0.5.
            if (pathDistances.get(i) >= distance) {
                float[] a = pathPoints.get(i);
                float[] b = pathPoints.get(i + 1);
                float prevDist = i > 0 ? pathDistances.get(i - 1) : 0.0F;
                float t = (distance - prevDist) / (pathDistances.get(i) - prevDist);
                float fx = a[0] + t * (b[0] - a[0]);
                float fy = a[1] + t * (b[1] - a[1]);
                float fa;
                // Angles more than 180 apart are not blended, so a wrap from 359° to 1° never
                // sweeps back through 180°.
                if (Math.abs(b[2] - a[2]) > 180.0F) fa = a[2];
                else fa = a[2] + t * (b[2] - a[2]);
                return new float[]{fx, fy, fa};
            }
        }
        return pathPoints.peek();
    }
}
