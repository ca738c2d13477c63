/*
 * Builds a track from level control points, places bridge overlays where the track crosses itself,
 * and keeps the ordered chain of balls that rolls along it. buildCurve fills the sample lists
 * through BezierCurve, and getCurvePoint treats a ball's path progress as an index into them. Each
 * sample is an {x, y, tangent angle} triple about spacing units from the previous one. init then
 * finds the crossings and gives each bridge its own draw layer, and refreshLayers assigns balls to
 * those layers by progress. A shot is handled by launchBall, which picks the hit ball and the side
 * to land on, then by placeBall, which animates it in and records a pending link, and later by
 * insertBall, which adds it to the list. Chain movement and matching are handed to the BallChain
 * and BallEliminator built in the constructor.
 */
package app.ballpath;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.GameManager;
import app.ball.BallClearMode;
import app.buff.BuffType;
import app.curve.CurveBuildHook;
import app.game.BallFactory;
import app.game.GameFlow;
import app.game.GameSession;
import app.game.SpeedBuff;
import app.game2.SoundEffects;
import app.game3.EffectSpawner;
import app.game3.GameFlowController;
import app.game3.GameplayScene;
import com.badlogic.gdx.utils.Array;
import app.layer.GameLayer;
import app.road.RenderConfig;
import app.util2.Log;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.ball2.Ball;
import game.ball2.BallActor;
import game.ball2.BallShadowGroup;
import game.ball3.BaseColorBall;
import game.ball4.BallChain;
import game.ball4.BallEliminator;
import game.ball4.SkillPanel;
import ingame.TrailActor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BallPath {
    /**
     * Arc-length gap between neighbouring samples, passed to BezierCurve.init as per, so a segment
     * 100 units long yields 50 samples.
     */
    public final float spacing = 2.0F;
    /**
     * Set by advance once the settle walk runs off the track, and cleared only by resetFlags.
     */
    private boolean finished;
    /**
     * Path index of the settle walk: prepareRound sets it to the last active ball's progress, and
     * each advance call moves it 60 further.
     */
    private int scrollPosition = 0;
    public final int initialCount = 5;
    /**
     * Kept sorted by path progress, lowest first: insertBall places new balls by that order,
     * findLastActiveBall scans from the end, and advance removes from index 0.
     */
    private final Array<Ball> balls = new Array<>();
    /**
     * Maps a shot ball still flying toward the chain to the chain ball it is heading for;
     * placeBall adds entries, insertBall removes one on landing, and resetBalls discards all of
     * them.
     */
    private final HashMap<Ball, Ball> pendingLinks = new HashMap<>();
    /**
     * Receives the same point arrays as samplePoints; balls are positioned and follow the path
     * from this list.
     */
    private final Array<float[]> curvePoints = new Array<>();
    /**
     * Used for bridge geometry, read through samplePoint.
     */
    private final Array<float[]> samplePoints = new Array<>();
    /**
     * Sorted by start index once buildBridges finishes, so its order matches the layer order used
     * in refreshLayers.
     */
    public final Array<TrailActor> bridges = new Array<>();
    /**
     * After buildBridges this holds one more entry than bridges, a base layer plus one layer per
     * bridge, so a ball order from 0 to bridges.size is a valid index.
     */
    public final Array<Group> stageLayers = new Array<>();
    /**
     * Parallel to stageLayers: each holder is a child of the layer with the same index and lists
     * the balls drawn in it.
     */
    public final Array<BallShadowGroup> laneHolders = new Array<>();
    private boolean paused = false;

    public final GameLayer game;
    public final GameSession context;
    public final GameFlow rules;
    public final BallFactory ballFactory;
    public final GameplayScene scene;
    public final GameFlowController hud;
    public final EffectSpawner worldModel;
    public final int levelId;
    public final BallEliminator effects;
    public final BallChain ballControls;
    public final SkillPanel pointerLayer;

    public BallPath(GameLayer gameLayer, int levelId, Point[] points, boolean editorMode) {

        this.game = gameLayer;
        context = GameManager.getGameScene();
        rules = this.context.flow;
        ballFactory = this.context.ballFactory;
        scene = game.getBoardLayer();
        hud = game.getFlowController();
        worldModel = scene.effectsLayer;
        this.levelId = levelId;

        // The three helpers get this instance before the track exists; buildCurve then has to run
        // before init, because bridge detection reads the samples it fills.
        effects = new BallEliminator(this);
        ballControls = new BallChain(this);
        pointerLayer = new SkillPanel(this);

        buildCurve(points);
        init();
    }


    /**
     * @param startStart 桥起始点开始索引
     * @param startEnd   桥起始点结束索引
     * @param endStart   桥结束点开始索引
     * @param endEnd     桥结束点结束索引
     */
    private int[] bridgeIndexRange(int startStart, int startEnd, int endStart, int endEnd) {
        // The reach is twice the road width plus 5; it is squared because pointDistance returns
        // squared lengths.
        float distance = RenderConfig.roadWidth * 2 + 5;
        float distance2 = distance * distance;
        // The start edge is pushed downward from startStart and the end edge upward from startEnd,
        // so the range only widens around the crossing segment.
        int start = searchBridgeEdge(startStart, endStart, endEnd, distance2, false);
        int end = searchBridgeEdge(startEnd, endStart, endEnd, distance2, true);
        // The upward search can pass the last sample, so the end is clamped to the final index.
        return new int[]{start, end >= samplePoints.size ? samplePoints.size - 1 : end};
    }

    /**
     * Control points become a chain of quadratic Bezier segments, each running from one midpoint
     * to the next with the shared control point between them; only the first segment starts at the
     * first point and only the last ends at the last point. With four points P0 to P3 the segments
     * are P0, P1, mid(P1,P2) and mid(P1,P2), P2, P3. Fewer than three points produce no samples.
     */
    private void buildCurve(Point[] controlPoints) {
        curvePoints.clear();
        samplePoints.clear();

        int i;
        for (i = 0; i < controlPoints.length - 2; ++i) {
            Point anchor = i == 0 ? new Point(controlPoints[0].x, controlPoints[0].y) : new Point(
                    (controlPoints[i].x + controlPoints[i + 1].x) / 2, (controlPoints[i].y + controlPoints[i + 1].y) / 2
            );
            Point control = new Point(controlPoints[i + 1].x, controlPoints[i + 1].y);
            Point end = i <= controlPoints.length - 4 ? new Point((controlPoints[i + 1].x + controlPoints[i + 2].x) / 2,
                    (controlPoints[i + 1].y + controlPoints[i + 2].y) / 2
            ) : new Point(controlPoints[i + 2].x, controlPoints[i + 2].y);
            // A zero cross product means the three points are collinear; moving the control one
            // unit diagonally gives the segment some curvature before BezierCurve measures it.
            if ((end.x - anchor.x) * (control.y - anchor.y) - (end.y - anchor.y) * (control.x - anchor.x) == 0) {
                control.x++;
                control.y++;
            }

            // BezierCurve keeps its state in static fields, so each segment is initialised and
            // fully sampled before the next one.
            int sampleCount = BezierCurve.init(anchor, control, end, spacing);
            // A segment shorter than one spacing can round to zero samples; it is logged and adds
            // nothing.
            if (sampleCount == 0) {
                Log.trace("Engine", "初始化地图出错! BezierUtil.init steps:", sampleCount, " ", anchor, control, end);
            }

            // Sampling starts at 1, so a segment's start point, which equals the previous
            // segment's end, is not added twice; index sampleCount yields the segment's end.
            for (int j = 1; j <= sampleCount; ++j) {
                float[] point = BezierCurve.pointOnCurve((float) j);
                if (point != null) {
                    curvePoints.add(point);
                    samplePoints.add(point);
                }
            }
        }
        CurveBuildHook.onCurveBuilt();
    }

    /**
     * Picks where a shot should land beside the hit ball at index: 30 progress ahead when
     * clearHead is true, at or just behind it otherwise. It then starts a ShootBallActor toward
     * that point. Example with clearHead true: hit ball at 300 and next ball at 350, under 60
     * apart, so the target is 330 and the shot is linked to the ball at 350 with elapsed 350. A
     * next ball 60 or more away records no link. The result is always true.
     */
    private boolean placeBall(Ball ball, int index, boolean clearHead) {
        float linkProgress;

        if (clearHead) {
            linkProgress = balls.get(index).getPathProgress() + 30.0F;
            int nextIndex = index + 1;

            if (nextIndex < balls.size && balls.get(nextIndex).getPathProgress() - balls.get(index).getPathProgress() < 60.0F) {
                pendingLinks.put(ball, balls.get(nextIndex));
                ball.elapsed = balls.get(nextIndex).getPathProgress();
            }
        } else {
            int clearIdx = index - 1;

            // Behind the hit ball: if the previous ball is closer than 60, land 30 past it,
            // between the two; otherwise take the hit ball's own progress.
            if (clearIdx >= 0 && balls.get(index).getPathProgress() - balls.get(clearIdx).getPathProgress() < 60.0F) {
                linkProgress = balls.get(clearIdx).getPathProgress() + 30.0F;
            } else {
                linkProgress = balls.get(index).getPathProgress();
            }

            pendingLinks.put(ball, balls.get(index));
            ball.elapsed = balls.get(index).getPathProgress();
        }

        // The target is clamped to one below the track length, so getCurvePoint stays on the last
        // real sample.
        float progress = linkProgress >= getCurveLength() ? getCurveLength() - 1 : linkProgress;
        float x = getCurvePoint(progress)[0];
        float y = getCurvePoint(progress)[1];

        ball.addAction(new ShootBallActor(this, ball, balls.get(index), x, y, progress));
        SoundEffects.playBallEnterTrack();
        return true;
    }

    /**
     * Two balls count as neighbours when their path progress differs by at most 32.5.
     */
    public static boolean isNear(Ball ball1, Ball ball2) {
        return Math.abs(ball1.getPathProgress() - ball2.getPathProgress()) <= 32.5F;
    }

    private float[] samplePoint(int index) {
        return samplePoints.get(index);
    }

    /**
     * Returns the squared distance, so callers compare it with squared thresholds.
     */
    public static float pointDistance(float[] point1, float[] point2) {
        return Vector2.len2(point1[0] - point2[0], point1[1] - point2[1]);
    }

    /**
     * Walks over the other track pass outward from the middle of its crossing segment, first
     * backward and then forward. Each of its points within the squared distance of sample
     * lastIndex moves lastIndex one step along its own pass, up when isScanningStart is true and
     * down otherwise. A far point right after a near one skips one extra point and keeps walking;
     * a far point with no near point before it ends that walk. The final lastIndex is one edge of
     * the bridge.
     */
    private int searchBridgeEdge(int lastIndex, int startIndex, int endIndex, float distance, boolean isScanningStart) {
        int curIndex = startIndex + (endIndex - startIndex) / 2;
        boolean isExceedingDistance = false;

        for (int i = 1; i < curIndex; ++i) {
            if (pointDistance(samplePoint(curIndex - i), samplePoint(lastIndex)) > distance) {
                if (!isExceedingDistance) {
                    break;
                }
                ++i;
                isExceedingDistance = false;
            } else {
                if (isScanningStart) {
                    ++lastIndex;
                } else {
                    --lastIndex;
                }
                isExceedingDistance = true;
            }
        }

        isExceedingDistance = false;
        for (int i = 1; i < samplePoints.size - curIndex; ++i) {
            if (pointDistance(samplePoint(curIndex + i), samplePoint(lastIndex)) > distance) {
                if (!isExceedingDistance) {
                    return lastIndex;
                }
                ++i;
                isExceedingDistance = false;
            } else {
                if (isScanningStart) {
                    ++lastIndex;
                } else {
                    --lastIndex;
                }
                isExceedingDistance = true;
            }
        }

        return lastIndex;
    }

    /**
     * Each segment between samples i-2 and i is tested against every earlier two-sample segment
     * that ends before i-2, so segments sharing an endpoint are never compared; the double loop is
     * quadratic in the sample count. The base layer comes first, and after sorting each bridge
     * overlay is followed by a new layer, which leaves stageLayers one entry longer than bridges.
     */
    private void buildBridges() {
        addLayer();

        Vector2 P1 = new Vector2();
        Vector2 P2 = new Vector2();
        Vector2 P3 = new Vector2();
        Vector2 P4 = new Vector2();

        int i;
        int j;
        for (i = 2; i < samplePoints.size; i += 2) {
            P1.set(samplePoint(i)[0], samplePoint(i)[1]);
            P2.set(samplePoint(i - 2)[0], samplePoint(i - 2)[1]);

            for (j = 2; j < i - 2; j += 2) {
                P3.set(samplePoint(j)[0], samplePoint(j)[1]);
                P4.set(samplePoint(j - 2)[0], samplePoint(j - 2)[1]);
                if (segmentsCross(P1, P2, P3, P4)) {
                    // firstRange widens the earlier pass around j and secondRange the later pass
                    // around i; TrailActor receives the later pass's range first.
                    int[] firstRange = bridgeIndexRange(j - 2, j, i - 2, i);
                    int[] secondRange = bridgeIndexRange(i - 2, i, j - 2, j);
                    Log.trace(
                            "Engine",
                            new Object[]{">>Bridge:", firstRange[0], ",",
                                    firstRange[1], " // ",
                                    secondRange[0], ",",
                                    secondRange[1], "// POSCOUNT:",
                                    samplePoints.size
                            }
                    );
                    TrailActor bridgeView = new TrailActor(samplePoints,
                            secondRange[0],
                            secondRange[1],
                            firstRange[0],
                            firstRange[1]
                    );
                    bridges.add(bridgeView);
                }
            }
        }

        // Sorting by start index lets refreshLayers pick a layer by counting the bridges a ball
        // has reached.
        bridges.sort((o1, o2) -> {
            if (o1.getStartIndex() < o2.getStartIndex()) {
                return -1;
            } else {
                return o1.getStartIndex() > o2.getStartIndex() ? 1 : 0;
            }
        });

        for (i = 0; i < bridges.size; ++i) {
            TrailActor bridgeView = bridges.get(i);
            scene.addOverlay(bridgeView);
            addLayer();
        }

    }

    /**
     * Two orientation tests with cross products: p3 and p4 must lie on opposite sides of line
     * p1p2, and p1 and p2 on opposite sides of line p3p4. Both products must be strictly negative,
     * so touching or collinear segments do not count as crossing.
     */
    public static boolean segmentsCross(Vector2 p1, Vector2 p2, Vector2 p3, Vector2 p4) {
        return ((p3.x - p1.x) * (p2.y - p1.y) - (p2.x - p1.x) * (p3.y - p1.y))
                * ((p4.x - p1.x) * (p2.y - p1.y) - (p2.x - p1.x) * (p4.y - p1.y))
                < 0.0F
                && ((p1.x - p3.x) * (p4.y - p3.y) - (p4.x - p3.x) * (p1.y - p3.y))
                * ((p2.x - p3.x) * (p4.y - p3.y) - (p4.x - p3.x) * (p2.y - p3.y))
                < 0.0F;
    }

    /**
     * Keeps stageLayers and laneHolders the same length with matching indices.
     */
    private void addLayer() {
        Group stageLayer = scene.createLayer();
        stageLayers.add(stageLayer);
        BallShadowGroup laneHolder = new BallShadowGroup();
        stageLayer.addActor(laneHolder);
        laneHolders.add(laneHolder);

    }

    private void init() {
        buildBridges();
    }


    public int getEffectCount() {
        return effects.comboChains;
    }


    /**
     * Returns the x and y of the sample 6 from the end, then the third value, the tangent angle in
     * degrees, of the last sample.
     */
    public Array<Float> getCornerPoints() {
        Array<Float> points = new Array<>();
        points.add(getCurvePoint((float) (getCurveLength() - 6))[0]);
        points.add(getCurvePoint((float) (getCurveLength() - 6))[1]);
        points.add(getCurvePoint((float) (getCurveLength() - 1))[2]);
        return points;
    }

    /**
     * Scans from the highest index, the ball furthest along, back to the first ball that is both
     * interactable and active; null when none qualifies.
     */
    public Ball findLastActiveBall() {
        if (balls.isEmpty()) {
            return null;
        }
        for (int i = balls.size - 1; i >= 0; --i) {
            Ball ball = balls.get(i);
            if (ball.isInteractable() && ball.active) {
                return ball;
            }
        }

        return null;
    }

    public Group getPointerLayer() {
        return pointerLayer.icon;
    }

    /**
     * 游戏环境内容
     */
    public GameSession getContext() {
        return this.context;
    }

    /**
     * Score控制层
     */
    public GameFlowController getHud() {
        return hud;
    }

    public HashMap<Ball, Ball> getPendingLinks() {
        return pendingLinks;
    }

    /**
     * Returns the ball just before position only when isNear holds; position 0 or an index out of
     * range gives null.
     */
    public Ball getPreviousLinked(int position) {
        if (position >= 1 && position < balls.size) {
            Ball cur = balls.get(position);
            Ball prev = balls.get(position - 1);
            boolean f = isNear(cur, prev);
            return f ? prev : null;
        }
        return null;
    }

    public Array<float[]> getCurvePoints() {
        return curvePoints;
    }

    /**
     * 连击数
     */
    public int getComboCount() {
        return effects.maxCombo;
    }

    /**
     * Returns the ball just after position only when isNear holds; the last index or an index out
     * of range gives null.
     */
    public Ball getNextLinked(int position) {
        if (position >= 0 && position < balls.size - 1) {
            Ball cur = balls.get(position);
            Ball next = balls.get(position + 1);
            boolean f = isNear(cur, next);
            return f ? next : null;
        }
        return null;
    }

    /**
     * Returns the x and y of sample 20, followed by the angle of sample 13.
     */
    public Array<Float> getLaunchPoints() {
        Array<Float> points = new Array<>();
        points.add(getCurvePoint(20.0F)[0]);
        points.add(getCurvePoint(20.0F)[1]);
        points.add(getCurvePoint(13.0F)[2]);
        return points;
    }

    public boolean isGameOver() {
        return context.ballFactory.hasWork();
    }

    /**
     * 清除球
     */
    public void clearBalls() {
        // Each ball is removed from its parent before the list is emptied, then a single fresh
        // ball is spawned at progress 5.
        int i = 0;
        while (i < balls.size) {
            balls.get(i).remove();
            ++i;
        }
        balls.clear();
        spawnBall();

    }

    public void insertBall(Ball position, float progress) {
        if (rules.isOver()) {
            // Once the game is over, the shot fades for 0.1 seconds and is removed instead of
            // joining the chain.
            position.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
        } else {
            int index;
            // Finds the first ball further along than progress and inserts before it, or appends
            // when there is none. With balls at 100, 160 and 220, progress 170 gives index 2,
            // progress 300 gives 3, and an empty list gives 0.
            int adjustedIndex = index = 0;

            while (index < balls.size) {
                if (balls.get(index).getPathProgress() > progress) {
                    adjustedIndex = index;
                    break;
                }

                if (index == balls.size - 1) {
                    adjustedIndex = index + 1;
                    break;
                }
                index++;
            }
            // The landing ball is no longer in flight, so its pending link is dropped before it
            // joins the list and layer 0.
            pendingLinks.remove(position);
            position.followPath(progress, curvePoints);
            balls.insert(adjustedIndex, position);
            addBall(position);
            ballControls.spaceOutBalls();
            ballControls.checkNeighbors(position, adjustedIndex);

            // The neighbour check can end the game, in which case clearRun is skipped.
            if (rules.isOver()) {
                return;
            }
            effects.clearRun(adjustedIndex);
        }
    }

    public boolean isBallOnBridge(Ball ball) {
        return isOnBridge(ball.getPathProgress());
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isInputLocked() {
        return paused;
    }

    public boolean isPathEnded() {
        return finished;
    }

    /**
     * True when any bridge's containsX accepts the progress with a margin of 10; with no bridges
     * the result is false.
     */
    public boolean isOnBridge(float point) {
        int i = 0;
        while (i < bridges.size) {
            if ((bridges.get(i)).containsX(point, 10.0F)) {
                return true;
            }
            ++i;
        }

        return false;
    }

    public boolean isAutoFire() {
        return this.ballControls.advancing;
    }

    public boolean isMagnetOn() {
        return this.ballControls.launched;
    }

    public boolean isSlowMode() {
        return this.ballControls.gameOver;
    }

    /**
     * New balls start in layer 0; refreshLayers moves them to a bridge layer later.
     */
    public void addBall(Ball ball) {
        ball.order = 0;
        stageLayers.get(0).addActor(ball);
        laneHolders.get(0).balls.add(ball);
    }

    /**
     * Clamps the index: negative values return the first sample, values at or past the end return
     * the last, and fractions truncate, so 12.7 reads sample 12. An empty track yields a zero
     * triple.
     */
    public float[] getCurvePoint(float i) {
        if (curvePoints.isEmpty()) {
            return new float[]{0.0F, 0.0F, 0.0F};
        } else {
            return i < 0.0F ? curvePoints.get(
                    0) : (i >= (float) curvePoints.size ? curvePoints.get(
                    (int) ((float) curvePoints.size - 1.0F)) : curvePoints.get(
                    (int) i));
        }
    }

    /**
     * The factory's next ball is placed at progress 5 and appended as the last ball.
     */
    public void spawnBall() {
        Ball initial = this.ballFactory.nextBall(this, this.balls);
        initial.followPath(5.0F, this.curvePoints);
        this.balls.add(initial);
        this.addBall(initial);

    }

    public int getCurveLength() {
        return curvePoints.size;
    }

    public void showText(int type, float X, float Y) {
        hud.addBallAt(type, X, Y);
    }

    /**
     * After the chain update, the settle walk starts from the last active ball's progress,
     * truncated to an int.
     */
    public void prepareRound() {
        ballControls.update();
        Ball ball = findLastActiveBall();
        if (ball != null) {
            scrollPosition = (int) ball.getPathProgress();
        }
    }

    public void showBallText(int type, Ball ball) {
        hud.addBallAt(type, ball.getX(1), ball.getY(1) + 60);
    }

    public void stopEffects() {
        ballControls.updateFalling();
    }

    public void resetControls() {
        ballControls.slideLinkedBalls();
        ballControls.resolveMatches();
        ballControls.decayPushes();
    }

    public boolean isRoundWon() {
        // Clears paused as a side effect. An empty list wins; otherwise the last ball must be
        // short of half the track by integer division, so on a 501-sample track its progress must
        // be below 250.
        paused = false;
        if (balls.size == 0) {
            return true;
        }

        return balls.peek().getPathProgress() < (float) (getCurveLength() / 2);
    }

    public void stopCombo() {
        ballControls.advanceTail();
    }

    public void startCombo() {
        ballControls.pullChainBack();
    }

    public void clearTrail() {
        ballControls.refillChain();
    }

    public void resetFlags() {
        paused = false;
        finished = false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isChainReady() {
        return ballControls.isChainFinished();
    }

    public int getBallCount() {
        return balls.size;
    }

    public boolean applyBallEffect(Ball ball) {
        // A ball without a buff returns false. BACK, STOP and SLOW set the matching speed state;
        // any other buff sets none but still shows text 100 and returns true.
        BuffType buffType = ball.getBuffType();
        if (buffType == null) {
            return false;
        } else {

            switch (buffType) {
                case BACK:
                    hud.setSpeedState(SpeedBuff.BACKWARD);
                    break;
                case STOP:
                    hud.setSpeedState(SpeedBuff.STOP);
                    break;

                case SLOW:
                    hud.setSpeedState(SpeedBuff.SLOW_DOWN);
                    break;
                default:
                    break;
            }
            showText(100, ball.getX(1), ball.getY(1) + 60.0F);
            return true;
        }
    }

    /**
     * 按桥的位置调整球所在的层
     */
    public void refreshLayers() {
        // A ball's layer is the number of bridges whose start index minus 18 it has reached; since
        // bridges is sorted, counting stops at the first bridge still ahead. With bridges starting
        // at 400 and 900, progress 100 gives layer 0, 390 gives 1 and 1000 gives 2. A ball is
        // re-parented only when that number changes.
        int i;
        if (balls.size > 0 && bridges.size > 0) {
            for (i = 0; i < balls.size; ++i) {
                Ball ball = balls.get(i);
                if (ball.getParent() != null && ball.isVisible()) {
                    float progress = ball.getPathProgress();
                    int bridgeIndex = 0;
                    int layer = 0;

                    while (true) {
                        if (bridgeIndex < bridges.size) {
                            if (progress < bridges.get(bridgeIndex).getStartIndex() - 18) {
                                layer = bridgeIndex;
                                break;
                            }

                            ++bridgeIndex;
                            layer = bridgeIndex;
                            continue;
                        }

                        break;
                    }

                    if (layer != ball.order) {
                        ball.order = layer;
                        stageLayers.get(layer).addActor(ball);
                    }
                }
            }
        }

        // Lane lists are rebuilt from scratch on every call, even with no bridges, from the
        // visible balls that have a parent, using each ball's current order.
        Iterator iterator = laneHolders.iterator();

        while (iterator.hasNext()) {
            BallShadowGroup laneHolder = (BallShadowGroup) iterator.next();
            laneHolder.balls.clear();
        }

        iterator = balls.iterator();

        while (iterator.hasNext()) {
            Ball ball = (Ball) iterator.next();
            if (ball.isVisible() && ball.getParent() != null) {
                laneHolders.get(ball.order).balls.add(ball);
            }
        }

    }

    /**
     * Skips balls below progress 20, on a bridge, or inactive, and measures from x + 30, y + 30 as
     * the ball's centre; the first ball in list order within dis wins, else -1.
     */
    public int findBallAt(float sX, float sY, float dis) {
        for (int i = 0; i < balls.size; ++i) {
            if (!(balls.get(i).getPathProgress() < 20.0F) && !isOnBridge(balls.get(i).getPathProgress()) && (balls.get(
                    i)).active) {
                float centerX = balls.get(i).getX() + 30.0F;
                float centerY = balls.get(i).getY() + 30.0F;
                float dx = centerX - sX;
                float dy = centerY - sY;
                if (Math.sqrt(dx * dx + dy * dy) <= dis) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void updateControls() {
        ballControls.updateLastBall();
    }

    public void endRound() {
        context.ballFactory.refreshFlags();
    }

    public void tryEndLevel() {
        // The end check is skipped only when both flags are set; both start false.
        if (freezeInput && freezeAll) {
            return;
        }
        hud.tryEndGame();
    }

    boolean freezeInput;
    boolean freezeAll;

    /**
     * Finds the chain ball within 60 of the shot. A hit-and-clear result pops and removes the shot
     * at once; otherwise the shot is placed beside the hit ball.
     */
    public boolean launchBall(Ball ball, float angle) {
        boolean clearHead = true;
        Vector2 shotPos = new Vector2(ball.getX(1), ball.getY(1));
        int hitIndex = findBallAt(shotPos.x, shotPos.y, 60.0F);
        if (hitIndex == -1) {
            return false;
        }
        Ball target = balls.get(hitIndex);
        if (!target.active) {
            return false;
        }
        if (target.tryClearWith(BallClearMode.ShootBallHitAndClear, ball, ball.getBodyColor(), this)) {
            BaseColorBall.playPopEffect(this, ball);
            ball.remove();
            effects.removeClearedBalls();
            return true;
        }
        if (target.tryClearWith(BallClearMode.ShootBallHit, ball, ball.getBodyColor(), this)) {
            effects.removeClearedBalls();
        }

        Vector2 targetPos = new Vector2(balls.get(hitIndex).getX(1), balls.get(hitIndex).getY(1));
        float dist = (float) Math.sqrt((targetPos.x - shotPos.x) * (targetPos.x - shotPos.x) + (targetPos.y - shotPos.y) * (targetPos.y - shotPos.y));
        // The shot moves back along its firing angle by the overlap so it rests touching the
        // target: at distance 45 it steps back 15 units.
        float overlap = 60.0F - dist;
        ball.setPosition(shotPos.x - MathUtils.cosDeg(angle) * overlap, shotPos.y - overlap * MathUtils.sinDeg(angle), 1);

        // 比较到前后两个位置的距离，决定插在命中球的前面还是后面
        if (balls.get(hitIndex).getPathProgress() - 30.0F >= 0.0F) {
            // clearHead stays true, landing ahead, only when the point 30 behind is strictly
            // farther from the shot than the point 30 ahead. A hit ball under progress 30 skips
            // the test and lands ahead, and one within 30 of the end lands behind.
            float prevX = getCurvePoint(balls.get(hitIndex).getPathProgress() - 30.0F)[0];
            float prevY = getCurvePoint(balls.get(hitIndex).getPathProgress() - 30.0F)[1];
            float prevDist = (float) Math.sqrt((shotPos.x - prevX) * (shotPos.x - prevX) + (shotPos.y - prevY) * (shotPos.y - prevY));
            if (balls.get(hitIndex).getPathProgress() + 30.0F < getCurveLength()) {
                float nextX = getCurvePoint(balls.get(hitIndex).getPathProgress() + 30.0F)[0];
                float nextY = getCurvePoint(balls.get(hitIndex).getPathProgress() + 30.0F)[1];
                if (!(prevDist > (float) Math.sqrt((shotPos.x - nextX) * (shotPos.x - nextX) + (shotPos.y - nextY) * (shotPos.y - nextY)))) {
                    clearHead = false;
                }
            } else {
                clearHead = false;
            }
        }

        return placeBall(ball, hitIndex, clearHead);
    }

    public boolean handleTouch(BallActor ball) {
        return this.pointerLayer.trySkillDrop(ball);
    }

    public void resetBalls() {
        // Every shot still in flight has its actions replaced by a 0.2-second shrink and removal,
        // then both pending collections are emptied.
        for (Map.Entry<Ball, Ball> entry : this.pendingLinks.entrySet()) {
            entry.getKey().clearActions();
            entry.getKey().addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.2F), Actions.removeActor()));
        }

        this.pendingLinks.clear();
        this.ballControls.pendingRemovals.clear();
    }

    public void disposeBridges() {
        Iterator i = this.bridges.iterator();
        while (i.hasNext()) {
            TrailActor bridge = (TrailActor) i.next();
            // Each dispose failure is caught and printed, so the remaining bridges are still
            // disposed.
            try {
                bridge.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getWidth() {
        return this.context.level.getRollInPos() + 60;
    }

    public void advance() {
        // One settle step per call. While balls remain, the first one is taken out, its body
        // attached, and it is removed from the stage. Once the list is empty, the walk moves 60
        // along the track and shows HUD item 20 there, plus a guide unless that spot is on a
        // bridge. When scrollPosition + 30 leaves the range from 0 to length - 33, the path is
        // finished and a revive check runs after 0.4 seconds. On a 1000-sample track, 900 steps to
        // 960, then 990 passes 967 and ends the walk.
        if (!this.balls.isEmpty()) {
            try {
                Ball ball = this.balls.removeIndex(0);
                ball.setBodySelected(true);
                ball.getBody().onAttached(this);
                ball.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.scrollPosition + 30 < 0 || this.scrollPosition + 30 >= this.getCurveLength() - 33) {
            this.finished = true;
            this.scene.addHeroAction(Actions.delay(0.4F, Actions.run(this.hud::checkReviveReady)));
        } else {
            this.scrollPosition += 60;
            float x = this.getCurvePoint((float) this.scrollPosition)[0] + 10;
            float y = this.getCurvePoint((float) this.scrollPosition)[1];
            this.hud.addBallAt(20, x, y);
            if (!this.isOnBridge((float) this.scrollPosition)) {
                this.scene.spawnWinGuide(x - 10, y);
            }

            SoundEffects.playSettleTick();
        }
    }

    public boolean isEffectReady() {
        return ballControls.advanceBalls();
    }

    /**
     * Returns the internal array itself, so callers change this path's list directly.
     */
    public Array<Ball> getBalls() {
        return balls;
    }
}
