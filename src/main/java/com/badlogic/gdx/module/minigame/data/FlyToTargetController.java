/*
 * Moves cannon shots until a target chain takes them or they leave the stage. shoot takes a ball
 * from the cannon, centers it on the aim point, records its launch angle in flyingBalls and binds
 * a pooled trail to it. Each update advances every chain, then moves each tracked ball one step
 * unless a chain accepts it. Balls leave the map when a chain accepts them, when they are off
 * stage, or once the game is won.
 */
package com.badlogic.gdx.module.minigame.data;

import game.ball.BallActor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.dialog.BaseGame;

import app.minigame.BaseMiniGame;

import app.effects.Cannon;
import app.effects.BallTrail;
import app.effects.BubbleChain;

import app.game2.SoundEffects;

import app.util2.ActorUtil;

import app.json.GameConfig;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlyToTargetController {
    // balls in flight, mapped to their launch angle
    HashMap<BallActor, Float> flyingBalls = new HashMap<>();
    /**
     * Pool of trails: a trail whose parent is null counts as free, and entries are never removed
     * from the array.
     */
    Array<BallTrail> trails = new Array<>();
    public final BaseMiniGame game;
    Group layer;
    Array<BubbleChain> targets;
    Cannon cannon;

    public FlyToTargetController(BaseMiniGame game) {
        this.game = game;
        layer = game.getRoot();
        targets = game.getBallList();
        cannon = game.getResultPanel();
    }

    // speeds the ball up in steps and keeps the speed within the configured range
    protected void updateSpeed(BallActor ball, float delta) {
        // shakeAmount serves as the time accumulator for speed-ups. With interval 0.5, a stored
        // 0.48 plus delta 0.05 gives 0.53, so the speed is multiplied once and 0.03 carries over.
        // At most one speed-up happens per call, however large delta is.
        float elapsed = ball.shakeAmount + delta;
        ball.shakeAmount = elapsed;
        float interval = GameConfig.speedUpInterval;
        if (elapsed >= interval) {
            ball.shakeAmount = elapsed - interval;
            ball.moveSpeed *= GameConfig.speedUpFactor;
        }
        ball.moveSpeed = ActorUtil.clamp(GameConfig.minSpeed, GameConfig.maxSpeed, ball.moveSpeed);
    }

    public void clearFlyingBalls() {
        for (BallActor ball : flyingBalls.keySet()) {
            // Balls fade for 0.2 s before removal, but the map is cleared at once, so they stop
            // moving while fading.
            ball.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.removeActor()));
        }
        flyingBalls.clear();
    }

    public void update(float delta) {
        if (game.isWon()) {
            return;
        }
        // Chains update before the balls move, so attachToChain sees this frame's chains.
        for (int i = 0; i < targets.size; i++) {
            targets.get(i).update(delta);
        }
        updateFlyingBalls(delta);
    }

    // reuses a detached trail or creates a new one
    public BallTrail obtainTrail() {
        for (int i = 0; i < trails.size; i++) {
            if (trails.get(i).getParent() == null) {
                BallTrail trail = trails.get(i);
                layer.addActor(trail);
                return trail;
            }
        }
        BallTrail trail = new BallTrail(this);
        trails.add(trail);
        layer.addActor(trail);
        return trail;
    }

    protected boolean isOutOfStage(Actor actor) {
        Group parent = actor.getParent();
        if (parent != null) {
            // The 10-unit pad beyond half the size means the ball must be fully clear of an edge.
            // With width 60, the center must pass x < -40 or x > stage width + 40.
            float halfWidth = actor.getWidth() / 2.0F + 10.0F;
            float halfHeight = actor.getHeight() / 2.0F + 10.0F;
            float x = actor.getX(1);
            float y = actor.getY(1);
            Vector2 position = SceneUtils.scratchVector;
            position.set(x, y);
            parent.localToStageCoordinates(position);
            Stage stage = BaseGame.getStage();
            if (!(position.x + halfWidth < 0.0F) && !(position.x - halfWidth > stage.getWidth())) {
                if (!(position.y + halfHeight < 0.0F) && !(position.y - halfHeight > stage.getHeight())) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isIdle(BallActor ball) {
        return !flyingBalls.containsKey(ball);
    }

    public void resetTargets() {
        for (int i = 0; i < targets.size; i++) {
            targets.get(i).removeDeadBubbles();
        }
    }

    public void shoot() {
        if (cannon.isCanAim()) {
            BallActor ball = cannon.takeBall();
            float angle = cannon.getRotation() - 90.0F;
            ball.clearActions();
            ball.setScale(1.0F);
            SoundEffects.playBallCannonShot();
            Vector2 muzzle = cannon.computeAimPoint(ball);
            ball.setPosition(muzzle.x, muzzle.y, 1);
            ball.setRotation(angle);
            layer.addActor(ball);
            ball.autoAnchor = true;
            ball.moveSpeed = GameConfig.initialSpeed;
            flyingBalls.put(ball, angle);
            cannon.resetAnimation();
            obtainTrail().bind(ball);
        }
    }

    public void updateFlyingBalls(float delta) {
        if (!flyingBalls.isEmpty()) {
            Iterator<Map.Entry<BallActor, Float>> iterator = flyingBalls.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BallActor, Float> entry = iterator.next();
                BallActor ball = entry.getKey();
                // The stored angle is cannon rotation minus 90. Rotation 0 gives -90 and then
                // direction -270, so the ball moves straight up (+y).
                float direction = entry.getValue() - 180.0F;
                // Off-stage balls, and every ball once the game is won, leave both the scene and
                // the map; the isWon check here also covers direct calls to this method.
                if (!isOutOfStage(ball) && !game.isWon()) {
                    boolean hit = false;
                    for (int i = 0; i < targets.size; i++) {
                        // The first chain that accepts the ball ends the search. An accepted ball
                        // leaves the map but is not removed from the scene here.
                        hit = targets.get(i).attachToChain(ball, direction);
                        if (hit) {
                            break;
                        }
                    }
                    if (!hit) {
                        updateSpeed(ball, delta);
                        // Speed is per 1/60 s. At 60 fps delta is about 0.0167, so step is 1; at
                        // 30 fps step is 2, which keeps the distance per second the same.
                        float step = 60.0F * delta;
                        ball.setX(ball.getX() + MathUtils.cosDeg(direction) * ball.moveSpeed * step);
                        ball.setY(ball.getY() + MathUtils.sinDeg(direction) * ball.moveSpeed * step);
                        continue;
                    }
                    iterator.remove();
                    continue;
                }
                ball.remove();
                iterator.remove();
            }
        }
    }
}
