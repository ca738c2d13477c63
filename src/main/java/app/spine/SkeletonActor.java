/*
 * Draws a Spine skeleton as a scene2d actor and keeps the skeleton's position and root-bone
 * rotation tied to the actor's; root-bone scale follows too when applyScale is set. The actor's
 * size comes from the skeleton's bounds. They are computed once in the constructor, and again on
 * each act while dirtyBounds is set. An alignment code turns the size into a pivot offset, which
 * is added with a free offset to the actor position whenever the skeleton is placed. Drawing tints
 * the skeleton by parent alpha and actor color, renders through the stage's batch or a separate
 * offscreen batch, then restores the skeleton's color. Animations are set on track 0 and applied
 * at once, so the pose changes before the next act.
 */
package app.spine;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.graphics.g2d.Batch;

public class SkeletonActor extends SkeletonGroupBase {
    /**
     * Added to the actor position when the skeleton is placed; the constructor sets it to the
     * negated bounds corner.
     */
    private final Vector2 offset = new Vector2();
    /**
     * Pivot set by setAlignment from the actor's size; recomputed whenever the size changes.
     */
    private final Vector2 pivotOffset = new Vector2();
    /**
     * Alignment code read by setAlignment; 12 is the bottom-left case, which gives a zero pivot.
     */
    private int align = 12;

    private final Vector2 boundsOffset = new Vector2();
    private final Vector2 boundsSize = new Vector2();
    /**
     * Scratch for getBounds; static, so every instance shares it.
     */
    private static final FloatArray scratch = new FloatArray();
    /**
     * When set, act recomputes the bounds each frame; size and offset are not updated from them.
     */
    public boolean dirtyBounds = false;
    /**
     * Holds the skeleton's own color across draw, which tints that color in place.
     */
    private final Color savedColor = new Color();
    /**
     * Shader swapped in for the skeleton's draw and swapped back afterwards; unused on the
     * offscreen path while useOffscreenBlend is set.
     */
    public ShaderProgram blendOverride;
    private boolean applyScale;
    /**
     * When non-null, draw ends the caller's batch and renders the skeleton through this one
     * instead.
     */
    public Batch offscreenBatch;
    public boolean useOffscreenBlend = true;

    /**
     * Receives the skeleton bounds as its position and size on each updateBounds.
     */
    public Actor attachedActor;

    public SkeletonActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState animationState) {
        super(renderer, skeleton, animationState);
        // Size follows the bounds found here; both bounds are negated into offset, e.g.
        // boundsOffset.x = -40 gives offset.x = 40.
        skeleton.updateWorldTransform();
        // getBounds reads the world transform refreshed just above.
        updateBounds();
        // Size starts at 0 and the bounds are at least 1, so this always fires sizeChanged, which
        // sets pivotOffset for align 12 to (0, 0).
        setSize(boundsSize.x,boundsSize.y);
        offset.set(-boundsOffset.x, -boundsOffset.y);
    }

    /**
     * Compares every element of a.val exactly; b must hold at least as many.
     */
    public static boolean matrixEquals(Matrix4 a, Matrix4 b) {
        for(int i = 0; i < a.val.length; i ++) {
            if(a.val[i] != b.val[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies b's projection and transform onto a, skipping both set calls when they already match
     * exactly.
     */
    public static void syncTransforms(Batch a, Batch b) {
        if(matrixEquals(a.getProjectionMatrix(), b.getProjectionMatrix())
        && matrixEquals(a.getTransformMatrix(), b.getTransformMatrix())) {
            return;
        }
        a.setProjectionMatrix(b.getProjectionMatrix());
        a.setTransformMatrix(b.getTransformMatrix());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs after super.act has updated and applied the animation.
        if(dirtyBounds) {
            updateBounds();
        }
    }

    @Override
    public void draw(Batch originalBatch, float parentAlpha) {
        Skeleton skeleton = getSkeleton();
        // getColor returns the skeleton's own color object, which the alpha and tint steps below
        // change in place; the last line restores it from this copy.
        savedColor.set(skeleton.getColor());
        // Same placement as positionChanged, repeated so offset or pivot changes since the last
        // move apply; the world transform update makes the bones follow.
        skeleton.setPosition(getX() + offset.x + pivotOffset.x, getY() + offset.y + pivotOffset.y);
        skeleton.updateWorldTransform();
        Color sc = skeleton.getColor();
        // E.g. skeleton alpha 1, parentAlpha 0.5 and actor alpha 0.8 draw at 0.4.
        sc.a *= parentAlpha;
        skeleton.setColor(skeleton.getColor().mul(getColor()));
        if(offscreenBatch != null) {
            // The caller's batch is ended so two batches are not drawing at once, and begun again
            // below so the caller carries on with it drawing.
            originalBatch.end();
            Batch batch = offscreenBatch;
            syncTransforms(batch, originalBatch);
            if(useOffscreenBlend) {
                // Mirrors the caller's blend, color and shader; the shader is set only when it
                // differs.
                batch.setBlendFunction(originalBatch.getBlendSrcFunc(), originalBatch.getBlendDstFunc());
                batch.setColor(originalBatch.getColor());
                if (batch.getShader() != originalBatch.getShader()) {
                    batch.setShader(originalBatch.getShader());
                }
                batch.begin();
                getRenderer().draw(batch, skeleton);
                batch.end();
            } else {
                // The offscreen batch's own shader is put back after end.
                ShaderProgram prev = batch.getShader();
                if(blendOverride != null) {
                    batch.setShader(blendOverride);
                }
                batch.begin();
                getRenderer().draw(batch, skeleton);
                batch.end();
                if(blendOverride != null) {
                    batch.setShader(prev);
                }
            }

            originalBatch.begin();
        } else {
            // The shader is swapped on the caller's drawing batch and restored right after, so
            // later actors in that batch keep the previous shader.
            ShaderProgram prev = originalBatch.getShader();
            if(blendOverride != null) {
                originalBatch.setShader(blendOverride);
            }
            getRenderer().draw(originalBatch, skeleton);
            if(blendOverride != null) {
                originalBatch.setShader(prev);
            }
        }
        skeleton.getColor().set(savedColor);
    }

    public float getAnimationDuration(int index) {
        Skeleton skeleton = getSkeleton();
        return skeleton.getData().getAnimations().get(index).getDuration();
    }

    /**
     * Duration of the animation current on the track, or 0 when its entry holds no animation.
     */
    public float getTrackDuration(int track) {
        AnimationState anim= getAnimationState();
        Animation animation = anim.getCurrent(track).getAnimation();
        return animation == null ? 0f : animation.getDuration();
    }

    public void setAnimationByIndex(int index, boolean loop) {
        AnimationState anim = getAnimationState();
        Skeleton skeleton = getSkeleton();

        // update(0) and apply pose the skeleton right away without advancing time.
        anim.setAnimation(0, skeleton.getData().getAnimations().get(index), loop);
        animationState.update(0);
        animationState.apply(skeleton);
    }

    @Override
    protected void positionChanged() {
        Skeleton skeleton = getSkeleton();
        // E.g. x = 100, offset.x = 40, pivotOffset.x = 0 put the skeleton at x = 140.
        skeleton.setPosition(getX() + offset.x + pivotOffset.x, getY() + offset.y + pivotOffset.y);
    }

    public void setAnimationByName(String name, boolean loop) {
        AnimationState anim= getAnimationState();
        anim.setAnimation(0, name, loop);
        animationState.update(0);
        animationState.apply(getSkeleton());
    }

    /**
     * redoOffset clears the free offset, dropping the constructor's bounds shift. E.g. width 80,
     * height 120 and align 2 give a pivot of (40, 120); an unlisted code is stored but leaves the
     * pivot as it was.
     */
    public void setAlignment(int align, boolean redoOffset) {
        if(redoOffset) {
            offset.set(0,0);
        }
        this.align = align;
        switch(align) {
            case 2: // top
                pivotOffset.set(getWidth() / 2, getHeight());
                break;
            case 4: // bottom
                pivotOffset.set(getWidth() / 2, 0f);
                break;
            case 12: // bottom left
                pivotOffset.set(0f,0f);
                break;
            case 20: // bottom right
                pivotOffset.set(getWidth(), 0f);
                break;
            case 10: // top left
                pivotOffset.set(0f, getHeight());
                break;
            case 18: // top right
                pivotOffset.set(getWidth(), getHeight());
                break;
            case 8: // left
                pivotOffset.set(0f, getHeight() / 2);
                break;
            case 16: // right
                pivotOffset.set(getWidth(), getHeight() / 2);
                break;
            case 1: // center
                pivotOffset.set(getWidth() / 2, getHeight() / 2);
                break;
        }
    }

    public void setOffset(float x, float y) {
        offset.set(x,y);
    }



    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        // Rotation always reaches the root bone, regardless of applyScale; the world transform is
        // refreshed in draw.
        getSkeleton().getRootBone().setRotation(getRotation());
    }

    @Override
    public void setScale(float scaleXY) {
        // Goes through the two-argument form so the applyScale check is made there.
        setScale(scaleXY, scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        if(applyScale) {
            getSkeleton().getRootBone().setScale(scaleX, scaleY);
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        if(applyScale) {
            // Reads back getScaleX after super so the root bone gets the value the actor stored.
            getSkeleton().getRootBone().setScaleX(getScaleX());
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        if(applyScale) {
            getSkeleton().getRootBone().setScaleY(getScaleY());
        }
    }

    @Override
    protected void sizeChanged() {
        // Keeps the pivot matched to the new size; the free offset is kept.
        setAlignment(align, false);
    }

    /**
     * Affects only later scale calls; the current scale is not pushed to the root bone.
     */
    public void setApplyScale(boolean applyScale) {
        this.applyScale = applyScale;
    }

    public void setSkinByIndex(int index) {
        // Clamps into range; e.g. with 3 skins, -1 picks 0 and 5 picks 2.
        if(index < 0) {
            index = 0;
        }
        int len = getSkeleton().getData().getSkins().size;
        if(index >= len) {
            index = len - 1;
        }
        Skin skin = getSkeleton().getData().getSkins().get(index);
        getSkeleton().setSkin(skin);
    }

    /**
     * Same animation step as act, without actor actions or bounds updates.
     */
    public void updateAnimation(float delta) {
        animationState.update(delta);
        animationState.apply(getSkeleton());
    }

    public void updateBounds() {
        Skeleton skeleton = getSkeleton();
        skeleton.getBounds(boundsOffset,boundsSize, scratch);
        // A zero or negative extent becomes 1, so the constructor's setSize never gets an empty
        // size.
        if(boundsSize.x <= 0) {
            boundsSize.x = 1;
        }
        if(boundsSize.y <= 0) {
            boundsSize.y = 1;
        }
        // attachedActor gets the raw bounds as getBounds reports them, not offset by the actor's
        // position.
        if(attachedActor != null) {
            attachedActor.setPosition(boundsOffset.x, boundsOffset.y);
            attachedActor.setSize(boundsSize.x, boundsSize.y);
        }
    }
}
