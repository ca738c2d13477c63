package com.badlogic.gdx.module.minigame.data;

import actors.Ball;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.dialog.BaseGame;

import games.MiniGame;

import app.effects.Cannon;
import objects.ShotTrail;
import objects.Target;

import sound.SoundPlayer;

import tools.MathUtil;

import app.json.GameConfig;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drives launched balls each frame, tests them against the targets, and drops them once they hit a
 * target, leave the stage, or the game ends.
 */
public class FlyToTargetController {
    // balls in flight, mapped to their launch angle
    HashMap<Ball, Float> flyingBalls = new HashMap<>();
    Array<ShotTrail> trails = new Array<>();
    public final MiniGame game;
    Group layer;
    Array<Target> targets;
    Cannon cannon;

    public FlyToTargetController(MiniGame game) {
        this.game = game;
        layer = game.getLayer();
        targets = game.getTargets();
        cannon = game.getCannon();
    }

    // speeds the ball up in steps and keeps the speed within the configured range
    protected void updateSpeed(Ball ball, float delta) {
        // Speed rises at most once per call. The leftover time carries over: with interval 1.0,
        // elapsed 0.9 and delta 0.3, elapsed becomes 0.2 and speed is multiplied once.
        float elapsed = ball.elapsed + delta;
        ball.elapsed = elapsed;
        float interval = GameConfig.speedUpInterval;
        if (elapsed >= interval) {
            ball.elapsed = elapsed - interval;
            ball.speed *= GameConfig.speedUpFactor;
        }
        ball.speed = MathUtil.clamp(GameConfig.minSpeed, GameConfig.maxSpeed, ball.speed);
    }

    /**
     * Balls fade out for 0.2 before removal. The map is cleared only after the loop, because
     * removing keys while iterating keySet would throw ConcurrentModificationException.
     */
    public void clearFlyingBalls() {
        for (Ball ball : flyingBalls.keySet()) {
            ball.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.removeActor()));
        }
        flyingBalls.clear();
    }

    public void update(float delta) {
        if (game.isOver()) {
            // After game over, targets stop ticking and balls stop moving.
            return;
        }
        for (int i = 0; i < targets.size; i++) {
            targets.get(i).tick(delta);
        }
        updateFlyingBalls(delta);
    }

    // reuses a detached trail or creates a new one
    public ShotTrail obtainTrail() {
        for (int i = 0; i < trails.size; i++) {
            // A trail counts as free once it has no parent. A reused trail is added back to the
            // layer before it is returned.
            if (trails.get(i).getParent() == null) {
                ShotTrail trail = trails.get(i);
                layer.addActor(trail);
                return trail;
            }
        }
        ShotTrail trail = new ShotTrail(this);
        trails.add(trail);
        layer.addActor(trail);
        return trail;
    }

    protected boolean isOutOfStage(Actor actor) {
        Group parent = actor.getParent();
        if (parent != null) {
            // The 10-unit margin lets the ball get fully past the edge before it counts as out.
            float halfWidth = actor.getWidth() / 2.0F + 10.0F;
            float halfHeight = actor.getHeight() / 2.0F + 10.0F;
            // Align 1 is center, so the ball's center is tested after it is converted to stage
            // coordinates.
            float x = actor.getX(1);
            float y = actor.getY(1);
            // Shared temporary vector, used only within this call.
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
        // An actor without a parent also counts as out, so updateFlyingBalls drops it.
        return true;
    }

    public boolean isIdle(Ball ball) {
        return !flyingBalls.containsKey(ball);
    }

    public void resetTargets() {
        for (int i = 0; i < targets.size; i++) {
            targets.get(i).reset();
        }
    }

    public void shoot() {
        if (cannon.canShoot()) {
            Ball ball = cannon.takeBall();
            // Stored launch angle: a cannon rotation of 90 gives 0.
            float angle = cannon.getRotation() - 90.0F;
            ball.clearActions();
            ball.setScale(1.0F);
            SoundPlayer.playShoot();
            Vector2 muzzle = cannon.getMuzzlePosition(ball);
            ball.setPosition(muzzle.x, muzzle.y, 1);
            ball.setRotation(angle);
            layer.addActor(ball);
            ball.launched = true;
            ball.speed = GameConfig.initialSpeed;
            // Once the ball is in this map, isIdle returns false for it until it is dropped.
            flyingBalls.put(ball, angle);
            cannon.onShot();
            obtainTrail().follow(ball);
        }
    }

    public void updateFlyingBalls(float delta) {
        if (!flyingBalls.isEmpty()) {
            Iterator<Map.Entry<Ball, Float>> iterator = flyingBalls.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Ball, Float> entry = iterator.next();
                Ball ball = entry.getKey();
                // Travel heading is the stored angle minus 180. Angle 0 gives -180, which moves
                // along negative x.
                float direction = entry.getValue() - 180.0F;
                if (!isOutOfStage(ball) && !game.isOver()) {
                    boolean hit = false;
                    for (int i = 0; i < targets.size; i++) {
                        // The first target that reports a hit takes the ball, and later targets
                        // are not tested.
                        hit = targets.get(i).tryHit(ball, direction);
                        if (hit) {
                            break;
                        }
                    }
                    if (!hit) {
                        updateSpeed(ball, delta);
                        // Speed is per 1/60 s frame. At delta 1/30 the step is 2, so movement does
                        // not depend on frame rate.
                        float step = 60.0F * delta;
                        ball.setX(ball.getX() + MathUtils.cosDeg(direction) * ball.speed * step);
                        ball.setY(ball.getY() + MathUtils.sinDeg(direction) * ball.speed * step);
                        continue;
                    }
                    // A hit ball leaves the map but is not removed from the layer here.
                    iterator.remove();
                    continue;
                }
                ball.remove();
                iterator.remove();
            }
        }
    }
}
