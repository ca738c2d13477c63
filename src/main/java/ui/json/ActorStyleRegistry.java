package ui.json;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;
import java.util.Map;

import layout.LayoutConfig;

import com.badlogic.gdx.utils.Array;

public class ActorStyleRegistry {

    /**
     * Holds one style per actor; setStyle replaces any earlier one.
     */
    protected Map<Actor, LayoutConfig> styles = new HashMap<>();

    /**
     * Walks depth-first, applying an actor's style before descending into its Group children. Actors
     * without a style are still searched for styled children.
     */
    protected void applyStylesTo(Array<Actor> children) {
        for (Actor child : children) {
            LayoutConfig style = this.styles.get(child);
            if (style != null) {
                style.apply(child);
            }
            if (child instanceof Group) {
                this.applyStylesTo(((Group) child).getChildren());
            }
        }
    }

    public LayoutConfig getStyle(Actor actor) {
        return this.styles.get(actor);
    }

    public void applyStyles(Group group) {
        this.applyStylesTo(group.getChildren());
    }

    public void setStyle(Actor actor, LayoutConfig style) {
        this.styles.put(actor, style);
    }
}
