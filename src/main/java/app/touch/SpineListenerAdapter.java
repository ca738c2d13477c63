package app.touch;

import app.spine.SkeletonActor;

import com.badlogic.gdx.spine.b_2.c_2;
import com.badlogic.gdx.spine.b_2.f_2;
import com.badlogic.gdx.spine.h_2;

/**
 * Every callback is empty, so subclasses override only the ones they need. target is the actor
 * given at construction.
 */
public class SpineListenerAdapter implements c_2 {
    @Override
    public void a(f_2 trackIndex) {
    }
    public SpineListenerAdapter(SkeletonActor imageActor) {
        this.target = imageActor;
    }
    public SkeletonActor target;
    @Override
    public void c(f_2 trackIndex) {
    }
    @Override
    public void e(f_2 trackIndex) {
    }
    @Override
    public void f(f_2 event) {
    }
    @Override
    public void b(f_2 trackIndex, h_2 event) {
    }
}
