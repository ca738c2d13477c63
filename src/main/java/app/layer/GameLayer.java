package app.layer;

import app.dialog.BaseLayer;

/**
 * The gameplay screen. Its content (board, HUD, flow controllers) is built by the gameplay issue.
 */
public class GameLayer extends BaseLayer {
    @Override
    public void layoutDialogs() {
    }

    @Override
    public void onNoDialogs() {
    }
}
