package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import org.junit.Assume;
import org.junit.Test;

import testsupport.Headless;

/**
 * Job 4 (UI pages): the no-network view of the leaderboard loads its page and finds its actors by name.
 * The view and the loader sit in the part of the code that joins the build last; until then (class
 * not found) the test is skipped. Once they compile, call new app.ui4.RankLoadingView() directly.
 */
public class Job04PageLoadTest {

    @Test
    public void pageBecomesGroupOfNamedActors() throws Exception {
        Class<?> view;
        try {
            Class.forName("app.loader.UiLoader");
            view = Class.forName("app.ui4.RankLoadingView");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            return;
        }
        Headless.start();
        Group page = (Group) view.getConstructor().newInstance();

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
