package com.bellelio.marble.shoot.blast;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.t_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Job 1: the phone's launcher starts the manifest's launcher activity, which gets through onCreate (GL never starts under Robolectric). */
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
    public void launcherStartsTheGame() throws Exception {
        // activities get display-bound contexts, as on a phone (OrientationWatcher reads the display)
        System.setProperty("robolectric.createActivityContexts", "true");
        // the launcher's main/launcher intent for the app's package, resolved by the package manager from the manifest
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bellelio.marble.shoot.blast");
        assertNotNull("no launcher activity in the manifest", launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).create().get();
        assertEquals(GameActivity.class, activity.getClass());
        assertNotNull(t_2.q);
        assertSame(activity, Gdx.app);
        // no store here: billing never becomes ready, so nothing can be bought
        assertFalse(((GameActivity) activity).sdkManager.isLoggedIn());
    }
}
