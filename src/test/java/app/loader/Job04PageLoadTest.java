package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import org.junit.Test;

import testsupport.Headless;
import app.ui4.RankLoadingView;
import com.badlogic.gdx.t_2;
import desktop.DesktopPlatform;

/**
 * Job 4 (UI pages): the no-network view of the leaderboard loads its page and finds its actors by name.
 * Labels are drawn through the platform's text renderer, so the game object runs with the desktop platform.
 */
public class Job04PageLoadTest {

    @Test
    public void pageBecomesGroupOfNamedActors() {
        Headless.start();
        new t_2(new DesktopPlatform());
        Group page = new RankLoadingView();

        // Loaded with resize: the view takes the page's design size.
        assertEquals(600, page.getWidth(), 0);
        assertEquals(420, page.getHeight(), 0);
        Group dialogBox = page.findActor("dialogBox");
        Image bar = page.findActor("barPic");
        assertEquals(dialogBox, page.findActor("nowifiBox").getParent());
        assertEquals(120, bar.getWidth(), 0);
        assertTrue(((Image) page.findActor("dialogBg")).getDrawable() instanceof NinePatchDrawable);
        assertEquals("OutlinedLabel", page.findActor("lbDot1").getClass().getSimpleName());
        // The view starts in its no-network state.
        assertTrue(page.findActor("nowifiBox").isVisible());
        assertFalse(page.findActor("loadingBox").isVisible());
    }
}
