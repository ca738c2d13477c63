package app.layer;

import app.audio.GoalController;
import app.input.LayerManager;
import app.leaderboard.ApplicationBeanContextHolder;

import com.badlogic.gdx.service.LogService;
import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 3: the start runs game class -> BaseGame -> LogoLayer -> preloadEvent (beans, services) -> next layer. */
public class Job03BootServicesTest {
    @Test
    public void startRunsTheBootstrapAndGoesOn() {
        DesktopLauncher.setUp();
        Headless app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        assertTrue(LayerManager.top() instanceof LogoLayer);

        app.frames(1);
        assertNotNull(ApplicationBeanContextHolder.getBean(LogService.class));
        assertNotNull(ApplicationBeanContextHolder.getBean(GoalController.class));
        // fresh preferences: level 1 not passed yet, so the first-launch path takes the player into it
        assertTrue(LayerManager.top() instanceof GameLayer);
    }
}
