package app.layer;

import app.bootstrap.ServiceEvents;
import app.dialog.BaseLayer;
import app.input.LayerManager;
import app.popup.PopupStateProvider;
import app.widget.BasePopup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.service.MiscService;
import com.badlogic.gdx.ui.main.DebugLevelSelectScreen;
import com.badlogic.gdx.ui.main.MainFooterScreen;
import com.badlogic.gdx.ui.main.QuitDialog;
import com.badlogic.gdx.ui.main.ShopDialog;
import com.badlogic.gdx.utils.Array;
import pass.MarblePassPanel;

/**
 * The main screen: the level map (main panel) under the main menu (main UI: top bar, module
 * buttons, Play panel). While it is on top and idle it runs the popups the services queued on
 * ServiceEvents.dataEvent, one after another. The back key closes the popup on top, else asks to
 * quit. On entry it checks for a newer app version (MiscService.versionUpdateCheck). The first
 * time a main screen is on top (the services started before it) it fires ServiceEvents.startSignal.
 */
public class MainLayer extends BaseLayer {
    private final DebugLevelSelectScreen mainPanel;
    private final MainFooterScreen mainUi;
    private boolean inputEnabled = true;
    private static boolean started;

    public MainLayer() {
        mainPanel = new DebugLevelSelectScreen();
        mainPanel.addTo(this);
        mainUi = new MainFooterScreen();
        mainUi.addTo(this);
        MiscService.versionUpdateCheck();
    }

    public static MainLayer getInstance() {
        return LayerManager.getOrCreate(MainLayer.class);
    }

    /** The level map. */
    public DebugLevelSelectScreen getMainPanel() {
        return mainPanel;
    }

    /** The main menu over the map. */
    public MainFooterScreen getMainUi() {
        return mainUi;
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
    public void act(float delta) {
        super.act(delta);
        if (!started && LayerManager.top() == this) {
            started = true;
            ServiceEvents.startSignal.invoke();
        }
        if (LayerManager.top() == this && !isBlocked() && !hasVisibleDialog()) {
            ServiceEvents.dataEvent.run();
        }
    }

    /**
     * Back closes the coin shop or the pass panel when it is the top-most, as its Close does, before any dialog or popup
     * under it; else it goes on as in every layer.
     */
    @Override
    public boolean handleBack() {
        Actor top = null;
        for (Actor child : getChildren()) if (child.isVisible()) top = child;
        if (!isBlocked() && (top instanceof ShopDialog || top instanceof MarblePassPanel)) {
            top.remove();
            return false;
        }
        return super.handleBack();
    }

    /**
     * Back goes to the popup on top first, as it goes to a dialog in BaseLayer.handleBack: it does what the popup's
     * close button does (a popup that shows none waits for its own buttons). With no popup open it asks to quit.
     */
    @Override
    protected boolean onBackPressed() {
        BasePopup popup = null;
        for (Actor child : getChildren()) if (child instanceof BasePopup && child.isVisible()) popup = (BasePopup) child;
        if (popup == null) {
            QuitDialog.showIfAllowed();
            return false;
        }
        popup.pressBadge();
        return false;
    }

    @Override
    public void onLayerDispose() {
        mainPanel.dispose();
        mainUi.dispose();
    }

    @Override
    public void layoutDialogs() {
    }

    @Override
    public void onNoDialogs() {
    }
}
