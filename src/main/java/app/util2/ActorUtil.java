/*
 * Static helpers for scene2d actors: center one actor on another, toggle touch input, build a
 * Group, convert 0–255 color channels to a Color, clamp a float and size a Label to its preferred
 * size.
 */
package app.util2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class ActorUtil {

    public static void centerOn(Actor a_actor, Actor a_parent) {
        centerOnWithOffset(a_actor, a_parent, 0f, 0f);
    }

    // alignment 1 places the actor's center on the given point
    public static void centerOnWithOffset(Actor a_actor, Actor a_parent, float a_offsetX, float a_offsetY) {
        // Only the parent's width and height are used, not its position, so this centers in the
        // parent's local coordinates, which suits a child added to that parent.
        a_actor.setPosition(a_parent.getWidth() / 2f + a_offsetX, a_parent.getHeight() / 2f + a_offsetY, 1);
    }

    public static void centerOnBounds(Actor a_actor, Actor a_parent) {
        // Adds the parent's x and y, so this centers in the space the parent itself sits in, which
        // suits siblings in one group.
        a_actor.setPosition(a_parent.getX() + (a_parent.getWidth() / 2f), a_parent.getY() + (a_parent.getHeight() / 2f), 1);
    }

    public static Color rgb(int r, int g, int b) {
        // Divides each channel by 255; e.g. rgb(255, 128, 0) gives about (1, 0.502, 0), and alpha
        // is always 1.
        return new Color(r/255f, g/255f, b/255f, 1f);
    }

    public static void disable(Actor a_actor) {
        a_actor.setTouchable(Touchable.disabled);
    }

    public static void enable(Actor a_actor) {
        a_actor.setTouchable(Touchable.enabled);
    }

    public static Group createGroup() {
        final Group group = new Group();
        // With transform off the group draws without pushing its own transform, but its children
        // ignore the group's rotation and scale.
        group.setTransform(false);
        return group;
    }

    public static float clamp(float min, float max, float val) {
        float a,b;
        // Bounds may come in either order; e.g. clamp(10, 0, 15) swaps them and returns 10.
        if (min > max) {
            a = max;
            b = min;
        } else {
            a = min;
            b = max;
        }

        if (val < a) return a;
        else if (val > b) return b;
        else return val;
    }

    public static void setSizeToPreferred(com.badlogic.gdx.scenes.scene2d.ui.Label a_widget) {
        a_widget.setSize(a_widget.getPrefWidth(), a_widget.getPrefHeight());
    }
}
