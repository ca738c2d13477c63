/*
 * Loads a skeleton from a JSON path, starts the named animation on track 0 without looping, and
 * steps the actor one second to see it finish.
 */
package app.spine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.AnimationState.TrackEntry;
import org.junit.Test;
import testsupport.Headless;

/** Job 4 (resource layer): a skeleton from resource/ plays the animation asked for by name to its end. */
public class Job04SpineAnimationTest {
    @Test
    public void playsNamedAnimationToItsEnd() {
        Headless.start().frames(1);
        SkeletonActor egg = SpineAssets.createSkeleton("images/game/balls/birdEgg/pe/Bird_ball.json");
        egg.setAnimationByName("boom", false);
        TrackEntry entry = egg.getAnimationState().getCurrent(0);
        assertEquals("boom", entry.getAnimation().getName());
        assertFalse(entry.isComplete());
        // 60 steps of 1/60 s move the track forward one second, enough for this animation to end.
        for (int i = 0; i < 60; i++) egg.act(1 / 60f);
        assertTrue(entry.isComplete());
        // Since it does not loop, the finished entry is still the current one on track 0.
        assertEquals("boom", egg.getAnimationState().getCurrent(0).getAnimation().getName());
    }
}
