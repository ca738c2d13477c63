/*
 * Decorates a host ball and, every interval seconds of unpaused play, recolors the host's body,
 * refreshes the scene's ball factory flags, and plays an overlay animation with a sound. act hands
 * everything to updateTimer, which decides whether super.act runs and whether the timer advances.
 * triggerChange sets playing, which stays true until the animation finishes and is what isReady
 * reports.
 */
package app.ball3;

import app.audio.GameManager;
import app.audio.ResourceManager;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ball2.BallColorGen;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.particle.ScaledParticleActor;
import app.scene.AnimatedActor;
import app.util2.ActorUtil;
import game.ball2.AttachedBall;
import game.ball2.Ball;

/**
 * 变色球, 定时改变本身色值, 自己本身属于一个装饰品, 你在消的时候他不会触发效果
 */
public class ColorChangeBall extends AttachedBall {

    private final float interval;
    private final ScaledParticleActor animation;
    private boolean playing = false;
    /**
     * Seconds since the last change; it is reset to zero rather than reduced by the interval, so
     * any overshoot is dropped.
     */
    private float elapsed2 = 0;

    public ColorChangeBall(float interval) {
        super(BallType.BS变色球);
        this.interval = interval;
        animation = ResourceManager.createParticleEffect("images/particle/gameplay.ball.colorful/changecolor-lizidi");
        addAndBind(animation);
    }

    private void triggerChange() {
        playing = true;
        int color = BallColorGen.randomValidColor(ball.getBodyColor(), 15);
        ball.replaceBody(color);
        // A failure to reach the scene or refresh its flags is printed and does not stop the
        // animation or sound below.
        try {
            var scene = GameManager.getGameScene();
            scene.ballFactory.refreshFlags();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        var anim = AnimatedActor.create("images/game/balls/color_change/pe/%d.png", 1, 12, .06f);
        // 1 = 居中对齐
        anim.setOrigin(1);
        anim.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        ball.addActor(anim);
        // Re-centers the animation on the host ball once it is the ball's child.
        ActorUtil.centerOn(anim, ball);
        anim.setRemoveOnFinish(true);
        // Clears playing when the animation ends, so isReady is true only while it runs.
        anim.setOnFinish(()-> playing = false);
        SoundEffects.playMorphBallTransform();
    }

    /**
     * Enabled ball: a pause skips both super.act() and the timer. Disabled ball: super.act()
     * still runs and only the timer is skipped.
     */
    private void updateTimer(float delta) {
        if (ball.enabled) {
            if (GameManager.getGameScene().flow.getState() == app.game.GameFlow.State.GamePaused) {
                return;
            }
            super.act(delta);
        } else {
            super.act(delta);
            if (GameManager.getGameScene().flow.getState() == app.game.GameFlow.State.GamePaused) {
                return;
            }
        }
        float val = interval;
        // A zero or negative interval turns color changes off, while super.act still runs as
        // above.
        if (val <= 0) {
            return;
        }
        elapsed2 += delta;
        // Example: interval 5 and deltas adding up to 5.03 trigger one change and restart from 0,
        // losing the 0.03; at most one change happens per call, however large delta is.
        if (elapsed2 >= val) {
            elapsed2 = 0;
            triggerChange();
        }
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode mode, Ball hit, int pathIndex, BallPath path) {
        // Effect clears never select this decoration; every other mode goes to AttachedBall.
        if (mode == BallClearMode.EffectClearOnce || mode == BallClearMode.EffectClearFull)
            return false;

        return super.markSelectedOnHit(mode, hit, pathIndex, path);
    }

    @Override
    public boolean isAttachedToBall() {
        return false;
    }

    @Override
    public void act(float delta) {
        updateTimer(delta);
    }

    @Override
    public int getClearMask() {
        return -1;
    }

    @Override
    public boolean isReady() {
        return playing;
    }
}
