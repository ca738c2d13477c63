/*
 * Holds six debug toggles behind plain getters and setters. Each setter stores its value and then
 * calls DebugService.flush(). Two setters do more before that: setPaused also writes the flag to
 * g.i, and setLevelButtonScrollBarVisible passes the new value to
 * afterIsLevelButtonScrollBarVisibleChanged.
 */
package app.debug2;

import com.badlogic.gdx.g;
import com.badlogic.gdx.service.DebugService;

public class DebugFlags {
    /**
     * All flags start false except visible, which starts true.
     */
    private boolean enabled = false;
    private boolean visible = true;
    private boolean paused = false;
    private boolean levelButtonScrollBarVisible = false;
    private boolean showFps = false;
    private boolean showGrid = false;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLevelButtonScrollBarVisible() {
        return levelButtonScrollBarVisible;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowFps() {
        return showFps;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        DebugService.flush();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        g.i = paused;
        DebugService.flush();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        DebugService.flush();
    }

    public void setLevelButtonScrollBarVisible(boolean levelButtonScrollBarVisible) {
        this.levelButtonScrollBarVisible = levelButtonScrollBarVisible;
        // The field is updated before listeners are invoked, so a listener that reads the getter
        // sees the new value; flush runs after them.
        DebugService.afterIsLevelButtonScrollBarVisibleChanged.invoke(levelButtonScrollBarVisible);
        DebugService.flush();
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        DebugService.flush();
    }

    public void setShowFps(boolean showFps) {
        this.showFps = showFps;
        DebugService.flush();
    }
}
