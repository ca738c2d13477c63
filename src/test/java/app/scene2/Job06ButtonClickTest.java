package app.scene2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import testsupport.Headless;

/** Job 6: a button's click reaches its listener (after the delay, not twice within the cooldown) and shows as pressed while held. */
public class Job06ButtonClickTest {

    @Test
    public void clickReachesListenerAndPressedState() {
        Headless app = Headless.start().frames(1);
        Stage stage = new Stage();
        stage.getViewport().update(720, 1280, true);
        Actor button = new Actor();
        button.setBounds(100, 100, 100, 100);
        button.setTouchable(Touchable.enabled);
        stage.addActor(button);
        int[] clicks = {0};
        ActorChains.addTimedAction(button, 10f, 0.2f, () -> clicks[0]++);
        ClickListener listener = (ClickListener) button.getListeners().first();

        stage.touchDown(150, 1280 - 150, 0, 0);
        assertTrue(listener.isPressed());
        stage.touchUp(150, 1280 - 150, 0, 0);
        assertFalse(listener.isPressed());
        assertEquals(0, clicks[0]);
        for (int i = 0; i < 15; i++) stage.act(1 / 60f);
        assertEquals(1, clicks[0]);

        stage.touchDown(150, 1280 - 150, 0, 0);
        stage.touchUp(150, 1280 - 150, 0, 0);
        for (int i = 0; i < 15; i++) stage.act(1 / 60f);
        assertEquals(1, clicks[0]);

        stage.touchDown(150, 1280 - 150, 0, 0);
        stage.touchUp(600, 1280 - 600, 0, 0);
        assertFalse(listener.isPressed());
        stage.dispose();
        app.exit();
    }
}
