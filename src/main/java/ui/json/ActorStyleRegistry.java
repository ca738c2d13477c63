package ui.json;

import com.badlogic.gdx.scenes.scene2d.d_2;
import com.badlogic.gdx.scenes.scene2d.h_2;

import java.util.HashMap;
import java.util.Map;

import layout.LayoutConfig;

import app.json.ObjectArray;

public class ActorStyleRegistry {

    /**
     * Holds one style per actor; setStyle replaces any earlier one.
     */
    protected Map<d_2, LayoutConfig> styles = new HashMap<>();

    /**
     * Walks depth-first, applying an actor's style before descending into its h_2 children. Actors
     * without a style are still searched for styled children.
     */
    protected void applyStylesTo(ObjectArray<d_2> children) {
        for (d_2 child : children) {
            LayoutConfig style = this.styles.get(child);
            if (style != null) {
                style.apply(child);
            }
            if (child instanceof h_2) {
                this.applyStylesTo(((h_2) child).getChildren());
            }
        }
    }

    public LayoutConfig getStyle(d_2 actor) {
        return this.styles.get(actor);
    }

    public void applyStyles(h_2 group) {
        this.applyStylesTo(group.getChildren());
    }

    public void setStyle(d_2 actor, LayoutConfig style) {
        this.styles.put(actor, style);
    }
}
