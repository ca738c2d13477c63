/*
 * Holds a skeleton, its renderer and its animation state for a scene2d actor, and steps the
 * animation on every act.
 */
package app.spine;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonGroupBase extends Actor {
    private Skeleton skeleton;
    private SkeletonRenderer renderer;
    /**
     * Package-private, so SkeletonActor uses it directly.
     */
    AnimationState animationState;
    private boolean enabled = true;

    public SkeletonGroupBase(SkeletonRenderer renderer, Skeleton skeleton, AnimationState animationState)  {
        this.renderer = renderer;
        this.skeleton = skeleton;
        this.animationState = animationState;
    }
    @Override
    public void act(float delta) {
        // The animation is updated and applied before the actor's own actions run.
        animationState.update(delta);
        animationState.apply(skeleton);
        super.act(delta);
    }

    public SkeletonRenderer getRenderer() {
        return renderer;
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }
}
