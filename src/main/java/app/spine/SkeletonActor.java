package app.spine;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.spine.a_2;
import com.badlogic.gdx.spine.b_2;
import com.badlogic.gdx.spine.n_2;
import com.badlogic.gdx.spine.q_2;
import com.badlogic.gdx.spine.r_2;

import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Keeps the skeleton at the actor position plus offset plus pivotOffset; draw and positionChanged
 * use the same sum.
 */
public class SkeletonActor extends SkeletonGroupBase {
    private final Vector2 offset = new Vector2();
    private final Vector2 pivotOffset = new Vector2();
    private int align = 12;

    private final Vector2 boundsOffset = new Vector2();
    private final Vector2 boundsSize = new Vector2();
    /**
     * Shared by every instance; updateBounds only hands it to f.
     */
    private static final FloatArray scratch = new FloatArray();
    public boolean dirtyBounds = false;
    private final Color savedColor = new Color();
    public ShaderProgram blendOverride;
    private boolean applyScale;
    public Batch offscreenBatch;
    public boolean useOffscreenBlend = true;

    public Actor attachedActor;

    public SkeletonActor(q_2 renderer, n_2 skeleton, b_2 animationState) {
        super(renderer, skeleton, animationState);
        // Size follows the bounds found here; only the x bound is negated into offset, e.g.
        // boundsOffset.x = -40 gives offset.x = 40.
        skeleton.w();
        updateBounds();
        setSize(boundsSize.x,boundsSize.y);
        offset.set(-boundsOffset.x, boundsOffset.y);
    }

    /**
     * Exact float comparison over a.val's length; b.val must be at least as long. A NaN entry
     * never matches, so syncTransforms then always copies.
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
     * Copies b's projection and transform into a only when one of them differs.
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
        // updateBounds does not resize this actor; only attachedActor follows the new bounds.
        if(dirtyBounds) {
            updateBounds();
        }
    }

    @Override
    public void draw(Batch originalBatch, float parentAlpha) {
        n_2 skeleton = getSkeleton();
        // The colour is saved before parentAlpha and the actor colour are multiplied in, and
        // written back at the end so the next draw starts from it.
        savedColor.set(skeleton.g());
        skeleton.l(getX() + offset.x + pivotOffset.x, getY() + offset.y + pivotOffset.y);
        skeleton.w();
        Color sc = skeleton.g();
        sc.a *= parentAlpha;
        skeleton.k(skeleton.g().mul(getColor()));
        if(offscreenBatch != null) {
            // originalBatch is ended first and begun again after, so the two batches are never
            // begun at the same time.
            originalBatch.end();
            Batch batch = offscreenBatch;
            syncTransforms(batch, originalBatch);
            // Blend function, colour and clip state come from originalBatch; the clip state is set
            // only when it differs.
            if(useOffscreenBlend) {
                batch.setBlendFunction(originalBatch.getBlendSrcFunc(), originalBatch.getBlendDstFunc());
                batch.setColor(originalBatch.getColor());
                if (batch.getClipState() != originalBatch.getClipState()) {
                    batch.setClipState(originalBatch.getClipState());
                }
                batch.begin();
                getRenderer().b(batch, skeleton);
                batch.end();
            } else {
                // blendOverride applies only for this draw; the previous clip state is put back
                // afterwards.
                ShaderProgram prev = batch.getClipState();
                if(blendOverride != null) {
                    batch.setClipState(blendOverride);
                }
                batch.begin();
                getRenderer().b(batch, skeleton);
                batch.end();
                if(blendOverride != null) {
                    batch.setClipState(prev);
                }
            }

            originalBatch.begin();
        } else {
            ShaderProgram prev = originalBatch.getClipState();
            if(blendOverride != null) {
                originalBatch.setClipState(blendOverride);
            }
            getRenderer().b(originalBatch, skeleton);
            if(blendOverride != null) {
                originalBatch.setClipState(prev);
            }
        }
        skeleton.g().set(savedColor);
    }

    public float getAnimationDuration(int index) {
        n_2 skeleton = getSkeleton();
        // index is not range-checked.
        return skeleton.h().i().get(index).c();
    }

    public float getTrackDuration(int track) {
        b_2 anim= getAnimationState();
        a_2 animation = anim.l(track).a();
        // 0 when the track's a() is null.
        return animation == null ? 0f : animation.c();
    }

    public void setAnimationByIndex(int index, boolean loop) {
        b_2 anim = getAnimationState();
        n_2 skeleton = getSkeleton();

        anim.p(0, skeleton.h().i().get(index), loop);
        // Same two calls as act with a zero delta, run at once instead of waiting for the next
        // act.
        animationState.v(0);
        animationState.c(skeleton);
    }

    @Override
    protected void positionChanged() {
        n_2 skeleton = getSkeleton();
        skeleton.l(getX() + offset.x + pivotOffset.x, getY() + offset.y + pivotOffset.y);
    }

    public void setAnimationByName(String name, boolean loop) {
        b_2 anim= getAnimationState();
        anim.q(0, name, loop);
        animationState.v(0);
        animationState.c(getSkeleton());
    }

    public void setAlignment(int align, boolean redoOffset) {
        // redoOffset drops the bounds-derived offset set in the constructor.
        if(redoOffset) {
            offset.set(0,0);
        }
        this.align = align;
        // align values are bit flags: center 1, top 2, bottom 4, left 8, right 16; e.g. 12 is
        // bottom|left, 18 is top|right. Any other value leaves pivotOffset unchanged.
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
        // Passes getRotation() after super, so the skeleton gets the value the actor stored.
        getSkeleton().i().i(getRotation());
    }

    @Override
    public void setScale(float scaleXY) {
        setScale(scaleXY, scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        // Skipped unless applyScale; enabling it later does not push the current scale to the
        // skeleton.
        if(applyScale) {
            getSkeleton().i().k(scaleX, scaleY);
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        if(applyScale) {
            getSkeleton().i().l(getScaleX());
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        if(applyScale) {
            getSkeleton().i().m(getScaleY());
        }
    }

    @Override
    protected void sizeChanged() {
        // The pivot depends on width and height, so it is recomputed for the current alignment on
        // every resize.
        setAlignment(align, false);
    }

    public void setApplyScale(boolean applyScale) {
        this.applyScale = applyScale;
    }

    public void setSkinByIndex(int index) {
        // Clamped into 0..len-1.
        if(index < 0) {
            index = 0;
        }
        int len = getSkeleton().h().n().size;
        if(index >= len) {
            index = len - 1;
        }
        r_2 skin = getSkeleton().h().n().get(index);
        getSkeleton().n(skin);
    }

    public void updateAnimation(float delta) {
        animationState.v(delta);
        animationState.c(getSkeleton());
    }

    public void updateBounds() {
        n_2 skeleton = getSkeleton();
        skeleton.f(boundsOffset,boundsSize, scratch);
        // Sizes of zero or less become 1, so the constructor never passes an empty or negative
        // size to setSize.
        if(boundsSize.x <= 0) {
            boundsSize.x = 1;
        }
        if(boundsSize.y <= 0) {
            boundsSize.y = 1;
        }
        if(attachedActor != null) {
            attachedActor.setPosition(boundsOffset.x, boundsOffset.y);
            attachedActor.setSize(boundsSize.x, boundsSize.y);
        }
    }
}
