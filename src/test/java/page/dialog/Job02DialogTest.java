package page.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.utils.Align;

import app.dialog.BaseGame;
import app.input.InputManager;
import app.input.LayerManager;
import desktop.DesktopLauncher;
import desktop.DesktopPlatform;
import testsupport.Headless;
import tormelor.ui.HelpDialog;
import app.layer.Job02LayerStackTest.Under;

/** Job 2: a dialog opens on the top layer, blocks what is under it, and closes by its close button and by back. */
public class Job02DialogTest {
    @Test
    public void opensOnTopLayerAndClosesByButtonAndBack() {
        DesktopLauncher.setUp();
        Headless app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        Under layer = LayerManager.displayLayer(Under.class);
        InputProcessor input = InputManager.getInputProcessor();

        HelpDialog dialog = new HelpDialog();
        dialog.showOnStage();
        assertSame(layer, dialog.getLayer());
        app.frames(60);
        input.touchDown(5, 5, 0, 0);
        input.touchUp(5, 5, 0, 0);
        assertEquals(0, layer.touches);

        Vector2 p = dialog.btnClose.localToStageCoordinates(new Vector2(dialog.btnClose.getWidth() / 2, dialog.btnClose.getHeight() / 2));
        assertSame(dialog.btnClose, BaseGame.getStage().hit(p.x, p.y, true));
        input.touchDown((int) p.x, 1280 - (int) p.y, 0, 0);
        input.touchUp((int) p.x, 1280 - (int) p.y, 0, 0);
        app.frames(60);
        assertNull(dialog.getParent());

        HelpDialog second = new HelpDialog();
        second.showOnStage();
        app.frames(60);
        assertTrue(second.isVisible());
        input.keyDown(4);
        app.frames(60);
        assertNull(second.getParent());
        assertSame(layer, LayerManager.top());
    }
}
