/*
 * Decoration that, once hit in any clear mode, marks itself selected and releases a HomingOrb onto
 * the board layer from the host ball, with a sound.
 */
package app.ball3;

import app.audio.GameManager;
import app.audio.ResourceManager;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.layer.GameLayer;
import app.scene.StateActor;
import ball.homing.HomingOrb;
import game.ball2.AttachedBall;
import game.ball2.Ball;

/**
 * 萤火虫, 消除后生成一个追踪飞行的萤火虫
 */
public class FireflyBall extends AttachedBall {

    public FireflyBall() {
        super(BallType.YH萤火虫);

        StateActor effect = ResourceManager.createParticleEffect("images/particle/yinghuochong-lizi");
        addAndBind(effect);
        effect.reset();
    }

    /**
     * Public and static, so any ball can be the launch point; the orb is added to the board layer
     * first, then moved to the target's center (alignment 1).
     */
    public static void spawnFirefly(Ball target) {
        GameLayer world = GameManager.getGameWorld();
        HomingOrb orb = new HomingOrb(world);
        world.getBoardLayer().addEntity(orb);

        orb.setPosition(target.getX(1), target.getY(1));

        SoundEffects.playFireflyFly();
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode mode, Ball hit, int pathIndex, BallPath path) {
        setSelected(true);
        spawnFirefly(ball);
        return true;
    }

    @Override
    public int getClearMask() {
        return -1;
    }
}
