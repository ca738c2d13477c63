package app.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Test helper: the close button a tip panel made (a protected field, reached from its package). */
public class TipPanels {
    public static Image closeButton(TipPanelBase panel) {
        return panel.closeButton;
    }
}
