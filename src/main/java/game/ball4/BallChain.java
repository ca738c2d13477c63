/*
 * Moves a chain of balls along a sampled curve and resolves colour matches inside it. The balls
 * array runs from the rear (index 0, near the path start) to the front (nearest the track end).
 * Touching balls are 30 path units apart, and a gap of up to 33 still counts as joined. update
 * rolls the chain and spawns rear balls, while checkNeighbors and checkAllNeighbors queue balls
 * through markForRemoval. Once the delayed flag is set, resolveMatches pulls each queued ball back
 * until it touches its match, recording slide amounts that decayPushes spends later; updateFalling
 * and advanceBalls carry front balls into the hole.
 */
package game.ball4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.audio.GoalController;
import app.game.SpeedBuff;
import app.game2.SoundEffects;
import com.badlogic.gdx.utils.Array;
import app.leaderboard.ApplicationBeanContextHolder;
import game.ball2.Ball;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Takes the ball array, curve points and link map from the BallPath once, at construction, and
 * works on those same objects afterwards.
 */
public class BallChain {
    public final BallPath game;
    public final Array<Ball> balls;
    private final Array<float[]> pathPoints;
    /**
     * Each key is a front ball and each value the rear ball that slideLinkedBalls pushes forward
     * toward it.
     */
    private final HashMap<Ball, Ball> linkedPairs;
    /**
     * Scratch list for pullChain, rebuilt on every call: the start ball first, then each joined
     * ball behind it.
     */
    private final Array<Ball> cluster = new Array<>();
    /**
     * Scratch list for pushGroup, rebuilt on every call: the start ball first, then each joined
     * ball ahead of it.
     */
    private final Array<Ball> movingGroup = new Array<>();
    /**
     * Balls waiting for resolveMatches, each held at most once by identity.
     */
    public final Array<Ball> pendingRemovals = new Array<>();
    /**
     * Total distance each queued ball has been pulled back so far; half of it becomes a slide
     * amount once that half reaches 40.
     */
    public final HashMap<Ball, Float> pushAmounts = new HashMap<>();
    /**
     * Backward pull still owed per ball, spent 9 units per decayPushes call.
     */
    public final HashMap<Ball, Float> slideAmounts = new HashMap<>();
    public boolean pendingResolve = false;
    public boolean launched = false;
    /**
     * Lets updateFalling start or stop the rolling sound only when the falling state changes.
     */
    boolean tensionActive = false;
    public Ball lastBall;
    public boolean advancing;
    public boolean gameOver;

    public BallChain(BallPath game) {
        this.game = game;
        this.balls = game.getBalls();
        this.pathPoints = game.getCurvePoints();
        this.linkedPairs = game.getPendingLinks();
    }

    /**
     * Moves the ball at middleIndex, plus every ball joined behind it, by direction units; update
     * code passes negative values to pull backwards.
     */
    private void pullChain(int middleIndex, int direction) {
        if (middleIndex < 0 || balls.size == 0) return;
        if (middleIndex >= balls.size) middleIndex = balls.size - 1;
        // When starting from the front, inactive balls there are stepped over, so the pull starts
        // at the frontmost active ball; if every ball is inactive, nothing moves.
        if (middleIndex == balls.size - 1) {
            int skip = middleIndex;
            while (skip >= 0 && !balls.get(skip).active) {
                skip--;
                middleIndex--;
            }
        }
        if (middleIndex < 0) return;

        cluster.clear();
        cluster.add(balls.get(middleIndex));
        int j = middleIndex;
        // Walks toward the rear while gaps are at most 30, first closing any smaller gap to
        // exactly 30 so the group keeps even spacing.
        for (; j > 0 && balls.get(j).getPathProgress() - balls.get(j - 1).getPathProgress() <= 30.0f; j--) {
            if (balls.get(j).getPathProgress() - balls.get(j - 1).getPathProgress() < 30.0f) {
                balls.get(j - 1).followPath(balls.get(j).getPathProgress() - 30.0f, pathPoints);
            }
            cluster.add(balls.get(j - 1));
        }

        // A hidden start ball below progress 5 has not entered the path yet, so the pull is
        // skipped.
        if (!cluster.first().isVisible()) {
            float progress = cluster.first().getPathProgress();
            Objects.requireNonNull(game);
            if (progress < 5) {
                return;
            }
        }

        for (int k = 0; k < cluster.size; k++) {
            cluster.get(k).followPath(cluster.get(k).getPathProgress() + direction, pathPoints);
        }
    }

    /**
     * Adds a ball at the rear, at progress 5, once the current rear ball has moved 35 units in,
     * which leaves room for 30-unit spacing.
     */
    private void spawnFrontBall() {
        float progress = balls.first().getPathProgress();
        Objects.requireNonNull(game);
        if (progress >= 35 && game.isGameOver()) {
            Ball newBall = game.ballFactory.nextBall(game, balls);
            balls.insert(0, newBall);
            Objects.requireNonNull(game);
            newBall.followPath(5, pathPoints);
            game.addBall(newBall);
        }
    }

    /**
     * Returns the nearest ball behind index, within the joined run (gaps up to 33), that does not
     * match it, or null if the run holds only matching balls.
     */
    private Ball findBallBehind(int index) {
        Ball current = balls.get(index);
        for (int j = index - 1; j >= 0 && balls.get(j + 1).getPathProgress() - balls.get(j).getPathProgress() <= 33.0f; j--) {
            if (!balls.get(j).matchesBall(current)) return balls.get(j);
        }
        return null;
    }

    /**
     * Returns the front ball of the joined run that contains index; when no gap beyond 33 follows,
     * that is the last ball in the array.
     */
    private Ball findBallAhead(int index) {
        for (int j = index + 1; j < balls.size; j++) {
            if (balls.get(j).getPathProgress() - balls.get(j - 1).getPathProgress() > 33.0f) {
                return balls.get(j - 1);
            }
        }
        return balls.peek();
    }

    private float[] pointAt(float distance) {
        return game.getCurvePoint(distance);
    }

    private int getTrackEnd() {
        return game.getCurveLength();
    }

    /**
     * Moves the ball at middleIndex and the run joined ahead of it by deltaX. Positive values roll
     * the chain forward and then check the front balls near the track end.
     */
    private void pushGroup(int middleIndex, float deltaX) {
        movingGroup.clear();
        movingGroup.add(balls.get(middleIndex));
        for (int j = middleIndex; j < balls.size - 1; j++) {
            if (balls.get(j + 1).getPathProgress() - balls.get(j).getPathProgress() <= 30.0f) {
                if (balls.get(j + 1).getPathProgress() - balls.get(j).getPathProgress() < 30.0f) {
                    balls.get(j + 1).followPath(balls.get(j).getPathProgress() + 30.0f, pathPoints);
                }
            } else if (!(deltaX < 0.0f) || !(balls.get(j + 1).getPathProgress() - balls.get(j).getPathProgress() <= 33.0f)) {
                break;
            }
            movingGroup.add(balls.get(j + 1));
        }

        for (int k = 0; k < movingGroup.size; k++) {
            movingGroup.get(k).followPath(movingGroup.get(k).getPathProgress() + deltaX, pathPoints);
        }

        if (deltaX <= 0.0f) return;
        boolean flash = false;

        // Walk from the front of the chain and react to balls past the trigger point or near the hole
        for (int k = balls.size - 1; k >= 0; k--) {
            Ball ball = balls.get(k);
            SkillPanel layer = game.pointerLayer;
            Group dialog = layer.icon;
            int rockDepth = layer.iconOffset;
            check:
            {
                // The plain break statements below leave the for loop, not the labeled block;
                // break check skips the track-end tests and sets flash.
                if (dialog != null && rockDepth > 0 && ball.getPathProgress() >= rockDepth) {
                    if (!ball.active) continue;
                    if (ball.isBodySelected()) {
                        break check;
                    }
                    game.pointerLayer.removeIcon();
                }
                // Front balls are checked only while they lie within 6 units of the track end; the
                // first ball short of that ends the scan.
                if (ball.getPathProgress() < getTrackEnd() - 6) {
                    break;
                }
                if (!ball.active) {
                    continue;
                }
                // An active, unselected ball at the end calls hud.onRevive and stops the scan;
                // selected ones set flash so effects refresh once after the loop.
                if (!ball.isBodySelected()) {
                    game.hud.onRevive();
                    break;
                }
            }
            flash = true;
        }

        if (flash) game.effects.refresh();
    }

    /**
     * Queues a ball for resolveMatches and, after a 0.4 s delay action on game.game, sets
     * pendingResolve. Duplicates, an inactive front ball and non-interactable balls are ignored.
     */
    public void markForRemoval(final Ball ball) {
        if (pendingRemovals.contains(ball, true)) return;
        if (!ball.active && balls.peek() == ball) return;
        if (!ball.isInteractable()) return;
        pendingRemovals.add(ball);
        DelayAction idle = new DelayAction();
        idle.setDuration(0.4f);
        game.game.addAction(Actions.sequence(idle, new Action() {
            @Override
            public boolean act(float delta) {
                pendingResolve = true;
                return true;
            }
        }));
    }

    /**
     * Pulls each queued ball back a few units per call until it touches the ball behind, then
     * either pairs them by magnet or clears the run and records a slide.
     */
    public void resolveMatches() {
        if (!pendingResolve || pendingRemovals.size <= 0) return;

        Iterator<Ball> iter = pendingRemovals.iterator();
        while (iter.hasNext()) {
            Ball ball = iter.next();
            int index = balls.indexOf(ball, true);
            // An index below 1 means the ball is at the rear or no longer in the array, so it has
            // nothing to close against and leaves the queue.
            if (index - 1 < 0) {
                iter.remove();
                continue;
            }
            if (!isMatchable(ball, balls.get(index - 1), false)) {
                iter.remove();
                continue;
            }

            // Larger gaps close faster: over 90 the step is 9, over 180 it is 12. Near contact,
            // the pull is cut to the exact remainder: a gap of 100 pulls 9, while a gap of 34
            // pulls only 4, leaving exactly 30.
            int pullStep = 6;
            if (ball.getPathProgress() - balls.get(index - 1).getPathProgress() > 90.0f)
                pullStep = 9;
            if (ball.getPathProgress() - balls.get(index - 1).getPathProgress() > 180.0f)
                pullStep = 12;
            float pullDist;
            if (ball.getPathProgress() - balls.get(index - 1).getPathProgress() > pullStep + 30)
                pullDist = pullStep;
            else
                pullDist = ball.getPathProgress() - balls.get(index - 1).getPathProgress() - 30.0f;

            if (!pushAmounts.containsKey(ball)) {
                pushAmounts.put(ball, pullDist);
            } else {
                float prev = pushAmounts.get(ball);
                pushAmounts.put(ball, prev + pullDist);
            }

            // The negative delta drags this ball and its joined balls ahead backward together.
            pushGroup(index, -pullDist);

            // The ball now touches the one behind, so the pending entry is settled here.
            if (ball.getPathProgress() - balls.get(index - 1).getPathProgress() <= 30.0f) {
                iter.remove();
                if (pendingRemovals.size == 0) pendingResolve = false;

                if (game.effects.tryMagnetPair(ball, balls.get(index - 1))) {
                    pushAmounts.remove(ball);
                } else {
                    // Both neighbours are found before clearRun, which is given the index of the
                    // ball behind.
                    Ball pulledBackBall = findBallBehind(index);
                    Ball pulledAheadBall = findBallAhead(index);

                    // The recorded push is halved. For example, a total pull of 90 gives a slide
                    // of 45, while 70 gives 35 and no slide.
                    if (game.effects.clearRun(index - 1) >= 3) {
                        if (pulledBackBall != null && pushAmounts.get(ball) / 2.0f >= 40.0f) {
                            slideAmounts.put(pulledBackBall, pushAmounts.get(ball) / 2.0f);
                        }
                    } else {
                        // getX(1) and getY(1) take the actor centre, since 1 is Align.center in
                        // libGDX.
                        game.effects.finishCombo(new Vector2(ball.getX(1), ball.getY(1)));
                        if (pulledAheadBall != null && pushAmounts.get(ball) / 2.0f >= 40.0f) {
                            slideAmounts.put(pulledAheadBall, pushAmounts.get(ball) / 2.0f);
                        }
                    }
                    pushAmounts.remove(ball);
                }
            }
        }
        if (pendingRemovals.size == 0) pendingResolve = false;
    }

    /**
     * Pulls the frontmost active ball and the balls joined behind it back 2 units.
     */
    public void advanceTail() {
        pullChain(balls.size - 1, -2);
    }

    /**
     * Feeds extra balls in at the rear, unless the ball count has reached game.levelId or the
     * factory has no work left, in which case gameOver is set instead.
     */
    public void refillChain() {
        if (balls.size >= game.levelId || !game.ballFactory.hasWork()) {
            gameOver = true;
            game.hud.maybeStartGuide();
            return;
        }

        if (balls.size == 0) {
            game.spawnBall();
        }

        // Five rounds, each pushing the rear run forward 3 and inserting a filler whenever the
        // rear ball has reached 35.
        for (int i = 0; i < 5; i++) {
            pushGroup(0, 3.0f);
            float progress = balls.get(0).getPathProgress();
            Objects.requireNonNull(game);
            if (progress < 35) continue;
            Ball filler = game.ballFactory.nextBall(game, balls);
            float behind = balls.get(0).getPathProgress() - 30.0f;
            Objects.requireNonNull(game);
            filler.setPathProgress(behind - 5);
            balls.insert(0, filler);
            game.addBall(filler);
            Objects.requireNonNull(game);
            filler.followPath(5, pathPoints);
        }
    }

    /**
     * Tells whether two balls may be treated as a match. When checkProximity is true, a pair that
     * BallPath.isNear accepts is rejected.
     */
    public boolean isMatchable(Ball first, Ball second, boolean checkProximity) {
        if (checkProximity && BallPath.isNear(first, second)) return false;
        if (!first.isInteractable() || !second.isInteractable()) return false;
        if (!first.active || !second.active) return false;
        if (first.hasAttachedType(BallType.ZZ罩子球) || second.hasAttachedType(BallType.ZZ罩子球))
            return false;

        // Same type and colour always match, even with colour -1; otherwise equal colours match
        // only when neither is -1.
        if (first.getBodyType() == second.getBodyType() && first.getBodyColor() == second.getBodyColor()) {
            return true;
        }
        if (first.getBodyColor() != -1 && second.getBodyColor() != -1 && first.getBodyColor() == second.getBodyColor()) {
            return true;
        }
        return false;
    }

    /**
     * Reports true when one ball or fewer remains, or when the frontmost interactable ball is
     * hidden or has progress no greater than game.getWidth().
     */
    public boolean isChainFinished() {
        updateLastBall();
        if (balls.size <= 1) return true;
        if (!lastBall.isVisible() || lastBall.getPathProgress() <= game.getWidth()) {
            return true;
        }
        return false;
    }

    /**
     * Spends slide amounts by pulling each recorded ball and the run behind it back 9 units per
     * call. For example, 45 takes five calls; anything over 90 is capped and takes ten.
     */
    public void decayPushes() {
        if (slideAmounts.size() == 0) return;

        Iterator<Map.Entry<Ball, Float>> iter = slideAmounts.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Ball, Float> entry = iter.next();
            int index = balls.indexOf(entry.getKey(), true);
            float remaining = entry.getValue();
            if (remaining > 90.0f) remaining = 90.0f;

            pullChain(index, -9);

            // An index of -1 makes pullChain return at once, and the entry is dropped here.
            if (index < 0 || index >= balls.size || !balls.get(index).isVisible()) {
                iter.remove();
                continue;
            }

            remaining -= 9.0f;
            if (remaining <= 0.0f) {
                iter.remove();
                continue;
            }

            // Replacing the value of an existing key is not a structural change, so the entry
            // iterator stays valid.
            slideAmounts.put(entry.getKey(), remaining);
        }
    }

    /**
     * Queues the later ball of each matching pair formed by index and its two neighbours; the
     * source parameter is not used.
     */
    public void checkNeighbors(Ball source, int index) {
        if (index - 1 >= 0 && isMatchable(balls.get(index), balls.get(index - 1), true)) {
            markForRemoval(balls.get(index));
        }
        if (index + 1 < balls.size && isMatchable(balls.get(index + 1), balls.get(index), true)) {
            markForRemoval(balls.get(index + 1));
        }
    }

    /**
     * Nudges each linked rear ball forward while it stays within 60 units of its front ball on
     * screen and within 30 path units of front.elapsed.
     */
    public void slideLinkedBalls() {
        if (linkedPairs.size() == 0) return;

        for (Map.Entry<Ball, Ball> entry : linkedPairs.entrySet()) {
            Ball front = entry.getKey();
            Ball rear = entry.getValue();

            boolean close = ((float) Math.sqrt((front.getX(1) - rear.getX(1)) * (front.getX(1) - rear.getX(1)) + (front.getY(1) - rear.getY(1)) * (front.getY(1) - rear.getY(1)))) < 60.0f;
            close &= Math.abs(rear.getPathProgress() - front.elapsed) < 30.0f;

            int step = 0;
            // Probes up to 8 units ahead one unit at a time, stopping at the first step that is no
            // longer close or would reach the track end.
            while (close && (rear.getPathProgress() + step + 1.0f < getTrackEnd())) {
                step++;

                float nextX = pointAt(rear.getPathProgress() + step)[0];
                float nextY = pointAt(rear.getPathProgress() + step)[1];

                close = ((float) Math.sqrt((front.getX(1) - nextX) * (front.getX(1) - nextX) + (front.getY(1) - nextY) * (front.getY(1) - nextY))) < 60.0f;
                close &= Math.abs(rear.getPathProgress() + step - front.elapsed) < 30.0f;

                if (step >= 8) break;
            }

            int index = balls.indexOf(rear, true);
            if (index == -1) continue;

            // A step of 0 moves nothing, but pushGroup still closes gaps under 30 ahead of the
            // rear ball.
            pushGroup(index, step);

            // Once the game is paused, the remaining links are left for a later call.
            if (game.isPaused()) return;
        }
    }

    /**
     * Rolls every ball 12 units and removes those within 6 of the track end; returns true only
     * when the array was already empty.
     */
    public boolean advanceBalls() {
        if (balls.isEmpty()) return true;

        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            ball.followPath(ball.getPathProgress() + 12.0f, pathPoints);
            if (ball.getPathProgress() >= getTrackEnd() - 6) {
                ball.remove();
                balls.removeIndex(i);
                // The index is stepped back so the ball shifted into this slot is not skipped.
                i--;
            }
        }
        return false;
    }

    public boolean hasPendingResolve() {
        return pendingResolve && pendingRemovals.size > 0;
    }

    /**
     * One frame of chain movement. An empty chain either raises a goal event or spawns a ball.
     * Otherwise the chain either rolls in fast or creeps forward 1 unit, and a rear match at
     * progress 35 is queued.
     */
    public void update() {
        if (balls.size == 0) {
            if (!game.isGameOver()) {
                ApplicationBeanContextHolder.getBean(GoalController.class).getGoal().onEvent(new GoalController.BallEvent(game));
                return;
            }
            game.spawnBall();
            return;
        }
        if (!launched) {
            launched = game.scene.allTracksReady();
            if (launched) {
                // (a roll-in timer started here; the level layer has none, GameFlowController keeps the play time)
                SoundEffects.playBallRolling();
            }
        }

        if (launched) {
            // The roll-in limit is levelId times 30, but never below 300: level 20 gives 600,
            // while level 8 gives 240, raised to 300.
            int waitCycle = game.levelId * 120 / 4;
            if (waitCycle < 300) {
                waitCycle = 300;
            }
            updateLastBall();
            if (lastBall.getPathProgress() >= waitCycle) {
                launched = false;
                pushGroup(0, 1.0f);
            } else if (!game.isGameOver() && balls.first().getPathProgress() >= 60.0f) {
                launched = false;
                pushGroup(0, 1.0f);
            } else {
                // The roll-in pushes 3 units five times per frame, 15 in all, spawning rear balls
                // as room opens.
                for (int i = 0; i < 5; i++) {
                    pushGroup(0, 3.0f);
                    spawnFrontBall();
                }
            }
            if (!launched) {
                SoundEffects.stopBallRolling();
            }
        } else {
            pushGroup(0, 1.0f);
        }

        // Only balls up to progress 35 are scanned; one sitting at exactly 35 that matches the
        // ball ahead queues that ball.
        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            float progress = ball.getPathProgress();
            Objects.requireNonNull(game);
            if (progress > 35) break;
            progress = ball.getPathProgress();
            Objects.requireNonNull(game);
            if (progress != 35 || i + 1 >= balls.size || !isMatchable(balls.get(i + 1), ball, true))
                continue;
            markForRemoval(balls.get(i + 1));
            break;
        }

        spawnFrontBall();
    }

    /**
     * Starting at the front, carries balls that are rolling into the hole, or already inactive,
     * forward at a growing speed, and clears them past the curve end.
     */
    public void updateFalling() {
        boolean falling = false;
        for (int i = balls.size - 1; i >= 0; i--) {
            Ball ball = balls.get(i);
            if (ball.isBodySelected()) continue;
            // The first active ball that is not rolling into the hole ends the scan, so only the
            // front run falls.
            if (ball.active && !ball.isRollingIntoHole()) break;
            if (ball.active) {
                ball.active = false;
                ball.moveX = 7.0f;
            } else if (ball.moveX < 12.0f) {
                // Speed grows from 7 to the cap of 12 by about 0.133 per call, which takes 38
                // calls.
                ball.moveX = ball.moveX + 0.13333336f;
                if (ball.moveX > 12.0f) {
                    ball.moveX = 12.0f;
                }
            }
            falling = true;
            // The minus-minus adds 33, so a falling ball keeps moving until it is 33 units past
            // the curve length, and is then cleared by RollIntoHole.
            if (ball.getPathProgress() <= game.getCurveLength() - -33.0f) {
                ball.followPath(ball.getPathProgress() + ball.moveX, game.getCurvePoints());
            } else {
                ball.tryClearWith(BallClearMode.RollIntoHole, ball, -1, game);
                game.effects.refresh();
            }
        }

        if (falling && !tensionActive) {
            SoundEffects.playBallRolling();
            tensionActive = true;
        } else if (!falling && tensionActive) {
            SoundEffects.stopBallRolling();
            tensionActive = false;
        }
    }

    /**
     * Pulls the frontmost active ball and its joined rear balls back 10 units.
     */
    public void pullChainBack() {
        pullChain(balls.size - 1, -10);
    }

    /**
     * Queues the later ball of every adjacent matching pair along the whole chain.
     */
    public void checkAllNeighbors() {
        for (int i = 1; i < balls.size; i++) {
            if (isMatchable(balls.get(i), balls.get(i - 1), true)) {
                markForRemoval(balls.get(i));
            }
        }
    }

    /**
     * Sets lastBall to the frontmost interactable ball. advancing is true only when that ball is
     * short of game.getWidth(), nothing is queued or busy, and speed is neither SLOW_DOWN nor
     * STOP.
     */
    public void updateLastBall() {
        if (balls.size <= 0) {
            advancing = false;
            return;
        }
        int index = balls.size - 1;
        lastBall = balls.get(index);
        Ball hiddenCandidate = null;
        // Non-interactable front balls are skipped. The inactive one nearest lastBall is
        // remembered, because if it lies short of game.getWidth(), advancing stays false.
        while (!lastBall.isInteractable()) {
            if (!lastBall.active) hiddenCandidate = lastBall;
            index--;
            if (index < 0) {
                advancing = false;
                return;
            }
            lastBall = balls.get(index);
        }
        if (hiddenCandidate != null && hiddenCandidate.getPathProgress() < game.getWidth()) {
            advancing = false;
            return;
        }
        if (lastBall.getPathProgress() < game.getWidth() && pendingRemovals.size == 0 && !game.scene.hasActivePending() && !game.scene.isBusy()) {
            if (game.rules.getSpeed() != SpeedBuff.SLOW_DOWN && game.rules.getSpeed() != SpeedBuff.STOP) {
                advancing = true;
                return;
            }
        }
        advancing = false;
    }

    /**
     * Runs from rear to front in one pass, so each correction carries on to the balls ahead; gaps
     * larger than 30 are left as they are.
     */
    public void spaceOutBalls() {
        for (int i = 0; i < balls.size - 1; i++) {
            if (balls.get(i + 1).getPathProgress() - balls.get(i).getPathProgress() <= 30.0f) {
                if (balls.get(i + 1).getPathProgress() - balls.get(i).getPathProgress() < 30.0f) {
                    balls.get(i + 1).followPath(balls.get(i).getPathProgress() + 30.0f, pathPoints);
                }
            }
        }
    }
}
