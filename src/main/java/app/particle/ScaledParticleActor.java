package app.particle;

import app.callback.Callback;

import app.json.SceneUtils;
import app.scene.StateActor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

/**
 * Actor that updates a particle effect and draws it scaled around its position.
 */
public class ScaledParticleActor extends StateActor {

    Matrix4 localTransform = new Matrix4();
    Matrix4 savedTransform = new Matrix4();
    Color savedColor = new Color();

    public ScaledParticleActor(ParticleEffect model) {
        super(model);
    }

    private float posX, posY;

    @Override
    public void act(float delta) {
        // Ten substeps of delta/10, so actions and the effect still advance by the full delta in
        // total.
        for (int i = 0; i < 10; i++) {
            updateEffect(delta * 0.1f);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        savedTransform.set(batch.getTransformMatrix());

        // Scales around the effect position.
        localTransform.set(savedTransform);
        float scaleX = getScaleX() * localTransform.getScaleX();
        float scaleY = getScaleY() * localTransform.getScaleY();
        // Translating by (1 - s) * p keeps (posX, posY) fixed under scale s. With s = 2 and posX =
        // 100, the shift is -100 and 100 maps to 100.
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

        // Restores the transform and color so later draws are unaffected.
        batch.setTransformMatrix(savedTransform);
        batch.setColor(savedColor);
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

    /**
     * Cause actor to be removed from stage after all active emitters
     * complete.
     */
    public void setRemoveOnComplete() {
        reset();

        // On completion, the actor detaches itself.
        onComplete = new Callback<StateActor>() {
            @Override
            public void call(StateActor actor) {
                ScaledParticleActor.this.remove();
            }
        };
    }

    /**
     * Enables (starts) or disables (lets complete) every emitter.
     */
    public void setEnabledAll(boolean value) {
        ParticleEffect effect = getModel();
        for (ParticleEmitter node : effect.getEmitters()) {
            if (value) node.start(); else node.allowCompletion();
        }
    }

    @Override
    public boolean remove() {
        return super.remove();
    }
}
