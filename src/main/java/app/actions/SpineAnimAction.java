package app.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.spine.b_2;

import actors.SpineActor;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class SpineAnimAction extends TemporalAction {
    protected b_2 state;
    protected SpineActor skeleton;
    protected float duration, timeScale;
    protected int animationIndex;
    protected boolean reverse;

    public static SpineAnimAction create (SpineActor skeleton, int animationIndex, boolean reverse) {
        return create(skeleton,animationIndex, reverse, null);
    }

    public static SpineAnimAction create (SpineActor skeleton, int animationIndex, boolean reverse, Interpolation interpolation) {
        SpineAnimAction anim = Pools.obtain(SpineAnimAction.class);
        anim.setInterpolation(interpolation);
        anim.setSkeleton(skeleton);
        anim.setAnimationIndex(animationIndex);
        anim.setReverse(reverse);
        // Action length equals the animation's length, so percent maps straight onto animation
        // time.
        anim.setDuration(skeleton.getAnimationDuration(animationIndex));
        return anim;
    }

    @Override
    protected void begin() {
        // Read again here since a pooled instance may have had its skeleton or index changed after
        // create.
        duration = skeleton.getAnimationDuration(animationIndex);
        state = skeleton.getAnimationState();
        // The value saved in timeScale is handed back to t in finish; t gets 0 while this action
        // drives the track.
        timeScale = state.m();
        state.t(0);
        state.p(0, skeleton.getSkeleton().h().i().get(animationIndex),false);
    }

    @Override
    protected void finish() {
        // Restores the value saved in begin; anything else on this state sees the old value
        // afterwards.
        state.t(timeScale);
    }

    @Override
    protected void update(float percent) {
        float animationTime;
        if (reverse) {
            // Reverse maps percent 0 to the animation's end. Example: duration 2 s, percent 0.25
            // gives 1.5 s.
            animationTime = duration * (1 - percent);
        } else {
            animationTime = duration * percent;
        }
        state.l(0).d(animationTime);
        // Called with a zero delta so only the time set on track 0 above changes the pose.
        skeleton.updateAnimation(0);
    }

    public void setAnimationIndex(int animationIndex) {
        this.animationIndex = animationIndex;
    }

    public void setReverse (boolean reverse) {
        this.reverse = reverse;
    }

    public void setSkeleton (SpineActor skeleton) {
        this.skeleton = skeleton;
    }
}
