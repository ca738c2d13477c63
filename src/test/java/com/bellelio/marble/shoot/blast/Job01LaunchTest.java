package com.bellelio.marble.shoot.blast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.t_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Job 1: the Android start gets through onCreate (GL never starts under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Job01LaunchTest.GlShadow.class, instrumentedPackages = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class Job01LaunchTest {
    /** Robolectric has no EGL: the GL 2.0 check answers yes. */
    @Implements(AndroidGraphics.class)
    public static class GlShadow {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Test
    public void onCreateStartsTheGame() {
        // activities get display-bound contexts, as on a phone (OrientationWatcher reads the display)
        System.setProperty("robolectric.createActivityContexts", "true");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        assertNotNull(t_2.q);
        assertSame(activity, Gdx.app);
        // no store here: billing never becomes ready, so nothing can be bought
        assertFalse(activity.sdkManager.isLoggedIn());
    }
}
