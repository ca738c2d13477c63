/*
 * Builds the visual core of a ball: a CytaTorActor made of three images, chosen by the index of a
 * single color flag, and centered in a 60 by 60 group. Each instance picks a random phase between
 * 0 and 1 at construction. updateRotation copies the rotation onto the layer and turns a path
 * distance into a horizontal texture offset. loadBallTexture creates a particle effect for a color
 * index that removes itself once it completes.
 */
package game.ball;

import app.audio.ResourceManager;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.cytator.CytaTorActor;
import app.ball.BallBits;
import app.particle.ScaledParticleActor;
import app.util2.ActorUtil;
import app.util2.RandomUtil;
import app.util2.StringUtil;

public class BallBaseActor extends Group {
    CytaTorActor baseLayer;
    float rotationSpeed;

    public BallBaseActor(int colorFlag) {
        this.rotationSpeed = RandomUtil.randomFloat(0.0f, 1.0f);
        this.setSize(60.0f, 60.0f);
        this.setTransform(false);
        this.setOrigin(1);
        // Rejects zero, negative and multi-flag values before any image is loaded, so the index
        // below is always computed from exactly one flag.
        if (colorFlag < 1 || !BallBits.isSingleFlag(colorFlag)) {
            throw new RuntimeException("BaseColor[" + colorFlag + "] not Valid!");
        }
        int flagIndex = BallBits.toFlagIndex(colorFlag);
        this.baseLayer = new CytaTorActor(StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-di.png", flagIndex), StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-huawen.png", flagIndex), StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-guangdian.png", flagIndex));
        this.baseLayer.setOrigin(1);
        this.baseLayer.rotating = true;
        this.addActor(this.baseLayer);
        ActorUtil.centerOn(this.baseLayer, this);
    }

    public static ScaledParticleActor loadBallTexture(int colorIndex) {
        ScaledParticleActor actor = ResourceManager.createParticleEffect(StringUtil.format("images/game/balls/base_color/pe/ball%d/jd-po1-hong", colorIndex));
        actor.setRemoveOnComplete();
        return actor;
    }


    public void updateRotation(float delta) {
        this.baseLayer.setRotation(this.getRotation());
        // Offset is the phase plus distance divided by 60, kept by the remainder: phase 0.25 with
        // distance 30 gives 0.75, and with distance 60 gives 0.25 again. Java's % keeps the sign,
        // so a negative distance such as -30 with phase 0.1 gives -0.4.
        this.baseLayer.offsetX = (rotationSpeed + delta * 0.016666668f) % 1.0F;
    }
}
