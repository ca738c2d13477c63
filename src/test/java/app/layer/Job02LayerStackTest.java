package app.layer;

import app.dialog.BaseLayer;
import app.input.InputManager;
import app.input.LayerManager;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Job 2: a shown layer is on top, back takes it away, a blocked layer gets no input. */
public class Job02LayerStackTest {
    public static class Under extends BaseLayer {
        public int touches;

        public Under() {
            Actor pad = new Actor();
            pad.setSize(720, 1280);
            pad.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    touches++;
                    return true;
                }
            });
            addActor(pad);
        }

        public void layoutDialogs() {
        }

        public void onNoDialogs() {
        }
    }

    public static class Over extends Under {
        @Override
        protected boolean onBackPressed() {
            remove();
            return true;
        }
    }

    @Test
    public void showBackAndBlockedInput() {
        DesktopLauncher.setUp();
        Headless.start(new t_2(new DesktopPlatform())).frames(1);
        Under under = LayerManager.displayLayer(Under.class);
        Over over = LayerManager.show(Over.class);
        assertSame(over, LayerManager.top());

        InputProcessor input = InputManager.getInputProcessor();
        input.keyDown(4);
        assertSame(under, LayerManager.top());

        input.touchDown(10, 10, 0, 0);
        assertEquals(1, under.touches);
        under.setBlocked(true);
        assertFalse(input.touchDown(10, 10, 0, 0));
        assertEquals(1, under.touches);
    }
}
