/*
 * An image that switches between selected and unselected star drawables. It starts out showing the
 * selected star.
 */
package app.ui5;

import app.audio.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StarImage extends Image {
    private final Drawable selectedDrawable;
    private final Drawable unselectedDrawable;
    /**
     * Starts true to match the selected drawable passed to the superclass constructor.
     */
    private boolean selected = true;

    public StarImage() {
        super(ResourceManager.getCachedSprite("images/texture2d/levelSelection/starSelected.png"));
        selectedDrawable = this.getDrawable();
        unselectedDrawable = ResourceManager.getCachedSprite("images/texture2d/levelSelection/starUnselected.png.png");
    }

    public void setSelected(boolean selected) {
        // Skips the drawable swap when the state is unchanged.
        if (this.selected == selected) return;
        this.selected = selected;
        this.setDrawable(selected ? selectedDrawable : unselectedDrawable);
    }
}
