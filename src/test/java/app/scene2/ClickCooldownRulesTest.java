/*
 * Drives one actor on a stage with real touch events and timed steps to check the timed click. The
 * action fires only after its delay, and a second click 0.25 s later is dropped.
 */
package app.scene2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import testsupport.Headless;

/** A timed button's rule: its click runs after the delay, and a click within the cooldown is dropped. */
public class ClickCooldownRulesTest {

    @Test
    public void clickRunsAfterTheDelayAndNotAgainWithinTheCooldown() {
        Headless app = Headless.start().frames(1);
        Stage stage = new Stage();
        stage.getViewport().update(720, 1280, true);
        Actor button = new Actor();
        button.setBounds(100, 100, 100, 100);
        button.setTouchable(Touchable.enabled);
        stage.addActor(button);
        int[] clicks = {0};
        ActorChains.addTimedAction(button, 10f, 0.2f, () -> clicks[0]++);

        for (int i = 0; i < 2; i++) {
            // Screen y runs opposite to stage y, so on the 720x1280 viewport 1280-150 lands at
            // stage (150,150), inside the 100..200 bounds.
            stage.touchDown(150, 1280 - 150, 0, 0);
            stage.touchUp(150, 1280 - 150, 0, 0);
            // Right after the press nothing has run yet: 0 clicks on the first pass, and the
            // earlier 1 on the second.
            assertEquals(i, clicks[0]);
            // 15 steps of 1/60 s make 0.25 s, past the 0.2 s delay.
            for (int f = 0; f < 15; f++) stage.act(1 / 60f);
            assertEquals(1, clicks[0]);
        }
        stage.dispose();
        app.exit();
    }
}
