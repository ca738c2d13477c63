package app.layer;

import app.dialog.BaseLayer;
import app.input.LayerManager;
import app.popup.PopupStateProvider;

import com.badlogic.gdx.utils.Array;

/**
 * The main screen (level map and main menu). Its content is built by the main-screen issue.
 */
public class MainLayer extends BaseLayer {
    private boolean inputEnabled = true;

    public static MainLayer getInstance() {
        return LayerManager.getOrCreate(MainLayer.class);
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /** The popups waiting to show. */
    public Array<PopupStateProvider> getPopups() {
        return pendingDialogs;
    }

    @Override
    public void layoutDialogs() {
    }

    @Override
    public void onNoDialogs() {
    }
}
