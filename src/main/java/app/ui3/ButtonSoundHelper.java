/*
 * Gives any actor a click sound. A touch-down listener queues a run action on the actor, and that
 * action plays the preloaded button sound only while the sound setting is on.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.scene2.ActionFactory;

import app.platform2.SettingsHolder;

import app.texture.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ButtonSoundHelper {

    static {
        // Runs once, when the class is initialised, which happens before any listener from
        // addClickSound exists.
        SoundManager.getInstance().preload("sound/se/button.mp3");
    }

    public static <T extends Actor> T addClickSound(T button) {
        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button2) {
                button.addAction(ActionFactory.runOnAct(() -> {
                    // The setting is read when the action runs, not when the listener is added, so
                    // a change to the setting applies from the next press.
                    if (!SettingsHolder.settings.soundSetting.getValue()) {
                        return;
                    }
                    SoundManager.getInstance().playSound("sound/se/button.mp3");
                }));
                // Returning true claims the touch, so this listener also receives the rest of that
                // gesture.
                return true;
            }
        });
        return button;
    }
}
