/*
 * Spine animation listener whose callbacks all do nothing, so a subclass overrides only the events
 * it needs. It also keeps a SkeletonActor in the public target field, which none of these methods
 * use.
 */
package app.touch;

import app.spine.SkeletonActor;

import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;

public class SpineListenerAdapter extends AnimationStateAdapter {
    @Override
    public void start(TrackEntry trackIndex) {
    }
    public SpineListenerAdapter(SkeletonActor imageActor) {
        this.target = imageActor;
    }
    public SkeletonActor target;
    @Override
    public void interrupt(TrackEntry trackIndex) {
    }
    @Override
    public void end(TrackEntry trackIndex) {
    }
    @Override
    public void dispose(TrackEntry event) {
    }
    @Override
    public void event(TrackEntry trackIndex, Event event) {
    }
}
