/*
 * Button-like touch feedback for scene2d actors. On press it greys the listener's actor and plays
 * the click sound. On release it restores white and calls onTapped only if the pointer stayed
 * within 20 units horizontally and was released inside the actor. Only one press is tracked at a
 * time.
 */
package app.touch;

import app.audio.ResourceManager;
import app.audio.SoundManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.Iterator;

public abstract class TapColorListener extends InputListener {
    /**
     * Played once on each accepted press when not null.
     */
    public String clickSound;
    float startX;
    int pointerId;
    int button;
    /**
     * True between an accepted touchDown and its matching touchUp.
     */
    boolean pressed;
    public TapColorListener() {
        this.pressed = false;
        this.clickSound = ResourceManager.getCurrentScope();
    }
    /**
     * Recurses into groups and colours only non-group actors, so a Group's own colour is never
     * changed.
     */
    public static void tintActor(Actor actor, Color color) {
        if (actor instanceof Group) {
            Iterator iterator = ((Group )actor).getChildren().iterator();
            while (iterator.hasNext()) {
                Actor act = (Actor) iterator.next();
                TapColorListener.tintActor(act, color);
            }
        } else {
            actor.setColor(color);
        }
    }
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning false ignores a second pointer while one press is active.
        if (this.pressed) {
            return false;
        }
        this.pressed = true;
        this.pointerId = pointer;
        this.button = button;
        this.startX = event.getStageX();
        TapColorListener.tintActor(event.getListenerActor(), Color.GRAY);
        if (this.clickSound != null) {
            SoundManager.playEffectOnce(this.clickSound);
        }
        return true;
    }
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Release goes ahead when a press is active and either its pointer or its button matches
        // the press.
        if (!this.pressed || pointer != this.pointerId && button != this.button) {
            return;
        }
        this.pressed = false;
        // A horizontal drag of more than 20 units cancels the tap.
        float dx = Math.abs(event.getStageX() - this.startX);
        if (dx > 20.0f) {
            TapColorListener.tintActor(event.getListenerActor(), Color.WHITE);
            return;
        }
        Actor actor = event.getListenerActor();
        // x and y are local to the listener's actor. Every path resets the tint to white, but only
        // a release inside the actor counts as a tap.
        if (actor.hit(x, y, true) != null) {
            TapColorListener.tintActor(event.getListenerActor(), Color.WHITE);
            this.onTapped(event.getListenerActor());
        } else {
            TapColorListener.tintActor(event.getListenerActor(), Color.WHITE);
        }
    }
    public abstract void onTapped(Actor actor);
}
