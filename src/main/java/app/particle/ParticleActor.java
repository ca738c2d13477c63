package app.particle;

import app.json.EnergyService;
import app.json.SceneUtils;
import app.scene.StateActor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * Actor that updates a particle effect and draws it scaled around its position.
 */
public class ParticleActor extends StateActor {
    public ParticleActor(ParticleEffect model) {
        super(model);
    }
    /**
     * 0 means not pooled. Only a nonzero id returns the actor to the pool on remove.
     */
    int particleId = 0;
    private float posX, posY;

    @Override
    public void act(float delta) {
        // Ten substeps of delta/10, so actions and the effect still advance by the full delta in
        // total.
        for (int i = 0; i < 10; i++) {
            updateEffect(delta * 0.1f);
        }
    }

    Matrix4 localTransform = new Matrix4();
    Matrix4 savedTransform = new Matrix4();
    Color savedColor = new Color();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        savedTransform.set(batch.getTransformMatrix());

        // Scales around the effect position.
        localTransform.set(savedTransform);
        float scaleX = getScaleX() * localTransform.getScaleX();
        float scaleY = getScaleY() * localTransform.getScaleY();
        // Translating by (1 - s) * p keeps (posX, posY) fixed under scale s. With s = 2 and posX =
        // 100, the shift is -100.
        localTransform.setToTranslationAndScaling(
                (1 - scaleX) * posX,
                posY * (1 - scaleY),
                0.0f,
                scaleX,
                scaleY,
                1.0f
        );

        batch.setTransformMatrix(localTransform);

        savedColor.set(batch.getColor());
        batch.setColor(getColor());
        batch.getColor().a *= parentAlpha;
        super.draw(batch, parentAlpha);

        // Restores the color and transform so later draws are unaffected.
        batch.setColor(savedColor);
        batch.setTransformMatrix(savedTransform);
    }

    public void updateEffect(float delta) {
        SceneUtils.updateActions(this, delta);

        ParticleEffect model = getModel();
        // Mark as finished once the effect is done and notify the callback.
        if (!isFinished() && model.isComplete()) {
            setFinished(true);
            if (onComplete != null) {
                onComplete.call(this);
            }
        }

        if (!isFinished()) {
            // Off stage, the position and the effect are not updated.
            if (getStage() == null) {
                return;
            }

            // Place the effect at the actor's origin in stage root coordinates.
            Vector2 vector = SceneUtils.scratchVector;
            vector.set(0, 0);
            localToAscendantCoordinates(getStage().getRoot(), vector);

            posX = vector.x;
            posY = vector.y;
            model.setPosition(posX, posY);

            // Update the effect with the remaining time.
            model.update(delta);
        }
    }
    public int getParticleId() {
        return particleId;
    }

    public void setParticleId(int particleId) {
        this.particleId = particleId;
    }
    /**
     * Disables every emitter: each stops emitting and completes once its particles are gone.
     */
    public void resetAll() {
        ParticleEffect model = getModel();
        for (int i = 0; i < model.getEmitters().size; i++) {
            model.getEmitters().get(i).allowCompletion();
        }
    }
    @Override
    public boolean remove() {
        // The actor goes back to the pool before it is detached from its parent.
        if (particleId != 0) {
            System.out.println("remove actor "+particleId);
            EnergyService.getInstance().getParticlePool().free(this);
            System.out.println("TuoWeiParticleActor free "+particleId+ " "+EnergyService.getInstance().getParticlePool().getFree());
        }

        return super.remove();
    }
}
