package app.spine;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.spine.b_2;
import com.badlogic.gdx.spine.n_2;
import com.badlogic.gdx.spine.q_2;

public class SkeletonGroupBase extends Actor {
    private n_2 skeleton;
    private q_2 renderer;
    b_2 animationState;
    private boolean enabled = true;

    public SkeletonGroupBase(q_2 renderer, n_2 skeleton, b_2 animationState)  {
        this.renderer = renderer;
        this.skeleton = skeleton;
        this.animationState = animationState;
    }
    @Override
    public void act(float delta) {
        // Both animation state calls run before super.act, so actions on this group see the
        // skeleton after this frame's calls.
        animationState.v(delta);
        animationState.c(skeleton);
        super.act(delta);
    }

    public q_2 getRenderer() {
        return renderer;
    }

    public b_2 getAnimationState() {
        return animationState;
    }

    public n_2 getSkeleton() {
        return skeleton;
    }
}
