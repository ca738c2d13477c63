package app.ui5;

import app.audio.ResourceManager;
import app.drawable.StyleSource;

import com.badlogic.gdx.scenes.scene2d.ui.d_2;

/**
 * Image that swaps between a selected and an unselected star drawable.
 */
public class StarImage extends d_2 {
    private final StyleSource selectedDrawable;
    private final StyleSource unselectedDrawable;
    private boolean selected = true;

    public StarImage() {
        super(ResourceManager.getCachedSprite("images/texture2d/levelSelection/starSelected.png"));
        // Keeps the drawable passed to super as the selected one, matching the initial selected =
        // true.
        selectedDrawable = this.l0();
        unselectedDrawable = ResourceManager.getCachedSprite("images/texture2d/levelSelection/starUnselected.png.png");
    }

    public void setSelected(boolean selected) {
        // Returns early when the state is unchanged, so no drawable is set again.
        if (this.selected == selected) return;
        this.selected = selected;
        this.n0(selected ? selectedDrawable : unselectedDrawable);
    }
}
