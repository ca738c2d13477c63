package app.json;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Lays the visible buttons of a group side by side: their centres split the group's width into
 * equal parts (two buttons sit at one and two thirds). Heights are left as they are.
 */
public class ButtonGroupLayout {

    public static void arrange(Group group) {
        Array<Actor> visible = new Array<>();
        for (Actor child : group.getChildren()) {
            if (child.isVisible()) visible.add(child);
        }
        for (int i = 0; i < visible.size; i++) {
            visible.get(i).setX(group.getWidth() * (i + 1) / (visible.size + 1), Align.center);
        }
    }
}
