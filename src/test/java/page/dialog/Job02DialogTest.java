package page.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.LevelPlay.*;

import org.junit.Test;

import com.badlogic.gdx.t_2;
import com.badlogic.gdx.constants.GameStrings;

import app.boost.DialogPreparation;
import app.input.LayerManager;
import app.layer.MainLayer;
import desktop.DesktopLauncher;
import desktop.DesktopPlatform;
import testsupport.Headless;

/**
 * Job 2: a dialog a player opens (a level's preparation, from the level map) comes on the top layer, blocks what is
 * under it, and closes by its close button and by back.
 */
public class Job02DialogTest {
    @Test
    public void thePreparationOverTheMapBlocksItAndClosesByItsButtonAndBack() {
        DesktopLauncher.setUp();
        app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        for (int i = 1; i <= 6; i++) pass(i); // the preparation opens from level 6 on
        app.frames(30);
        MainLayer main = (MainLayer) LayerManager.top();
        closePopups(main);

        tap(main.getMainPanel().getCurrent().getLevelButtons().get(6));
        DialogPreparation preparation = DialogPreparation.getInstance();
        assertNotNull(preparation);
        assertSame(main, preparation.getParent());
        touch(withText(main, GameStrings.level + " 7")); // the main screen's Play, beside the dialog
        app.frames(30);
        assertSame(main, LayerManager.top());
        assertSame(preparation, DialogPreparation.getInstance());

        tap(preparation.getPanel().getCloseButton());
        app.frames(30);
        assertNull(preparation.getParent());

        tap(main.getMainPanel().getCurrent().getLevelButtons().get(6));
        DialogPreparation again = DialogPreparation.getInstance();
        assertTrue(again.isVisible());
        back();
        app.frames(30);
        assertNull(again.getParent());
        assertSame(main, LayerManager.top());
    }
}
