/*
 * Scrubs one Spine animation on a SkeletonActor by the action's own progress instead of letting
 * the animation state run. begin() freezes the state and sets the animation on track 0, update()
 * sets the track time from percent, and end() restores the saved time scale. create() takes an
 * instance from the libGDX pool and sets the action's duration to the animation length.
 */
package app.actions;

import com.badlogic.gdx.math.Interpolation;
import com.esotericsoftware.spine.AnimationState;

import app.spine.SkeletonActor;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class SpineAnimAction extends TemporalAction {
    protected AnimationState state;
    protected SkeletonActor skeleton;
    /**
     * duration is the animation length, read again in begin() and kept apart from the
     * TemporalAction duration; timeScale keeps the state's scale from before begin().
     */
    protected float duration, timeScale;
    protected int animationIndex;
    protected boolean reverse;

    public static SpineAnimAction create (SkeletonActor skeleton, int animationIndex, boolean reverse) {
        return create(skeleton,animationIndex, reverse, null);
    }

    public static SpineAnimAction create (SkeletonActor skeleton, int animationIndex, boolean reverse, Interpolation interpolation) {
        SpineAnimAction anim = Pools.obtain(SpineAnimAction.class);
        anim.setInterpolation(interpolation);
        anim.setSkeleton(skeleton);
        anim.setAnimationIndex(animationIndex);
        anim.setReverse(reverse);
        anim.setDuration(skeleton.getAnimationDuration(animationIndex));
        return anim;
    }

    @Override
    protected void begin() {
        duration = skeleton.getAnimationDuration(animationIndex);
        state = skeleton.getAnimationState();
        timeScale = state.getTimeScale();
        // With a zero time scale, regular state updates advance no time, so only setTrackTime
        // moves the pose.
        state.setTimeScale(0);
        state.setAnimation(0, skeleton.getSkeleton().getData().getAnimations().get(animationIndex),false);
    }

    @Override
    protected void end() {
        state.setTimeScale(timeScale);
    }

    @Override
    protected void update(float percent) {
        float animationTime;
        // Reverse runs the progress backwards: with a 2 s animation, percent 0.25 gives a track
        // time of 1.5.
        if (reverse) {
            animationTime = duration * (1 - percent);
        } else {
            animationTime = duration * percent;
        }
        state.getCurrent(0).setTrackTime(animationTime);
        skeleton.updateAnimation(0);
    }

    public void setAnimationIndex(int animationIndex) {
        this.animationIndex = animationIndex;
    }

    public void setReverse (boolean reverse) {
        this.reverse = reverse;
    }

    public void setSkeleton (SkeletonActor skeleton) {
        this.skeleton = skeleton;
    }
}
