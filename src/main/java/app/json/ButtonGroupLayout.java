package app.json;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Lays the visible buttons of a group side by side: the group's width is split into one equal part
 * per button and each is centred in its own part (two buttons sit at a quarter and three quarters, one
 * alone in the middle). Heights are left as they are.
 */
public class ButtonGroupLayout {

    public static void arrange(Group group) {
        Array<Actor> visible = new Array<>();
        for (Actor child : group.getChildren()) {
            if (child.isVisible()) visible.add(child);
        }
        for (int i = 0; i < visible.size; i++) {
            visible.get(i).setX(group.getWidth() * (2 * i + 1) / (2 * visible.size), Align.center);
        }
    }
}
