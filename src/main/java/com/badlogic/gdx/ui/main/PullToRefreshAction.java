/*
 * Watches the leaderboard panel's scroll position each frame and starts a reload when the list is
 * dragged past its top. The reload shows the screen's loading overlay and asks the service for new
 * data. On success it replaces the panel through the static instance and addRankingPanel; on
 * failure it shows a "load failed" tip.
 */
package com.badlogic.gdx.ui.main;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.leaderboard.LeaderboardService;

class PullToRefreshAction extends Action {
    final LeaderboardScreen screen;
    final LeaderboardScreen.LeaderboardPanel panel;
    /**
     * Scroll position from the previous act; firing requires it to be 0 or more, so a reload
     * starts only on the frame the pull first crosses -20.
     */
    private float lastScrollY = 0;
    PullToRefreshAction(LeaderboardScreen screen, LeaderboardScreen.LeaderboardPanel panel) {
        this.screen = screen;
        this.panel = panel;
    }
    @Override
    public boolean act(float v) {
        final float scrollY = panel.scrollPane.getScrollY();

        // reload once when the list is pulled past its start
        if (lastScrollY>=0 && scrollY<-20) {
            screen.loadingOverlay.setVisible(true);
            // toFront raises the overlay above the panel, which may have been added after the
            // overlay by an earlier refresh.
            screen.loadingOverlay.toFront();
            LeaderboardService.readRandData(
                    ()-> {
                        screen.loadingOverlay.setVisible(false);
                        if (LeaderboardScreen.LeaderboardPanel.instance!=null)
                            LeaderboardScreen.LeaderboardPanel.instance.remove();
                        // The new panel's constructor replaces the static instance and
                        // addRankingPanel attaches a new action, so this action leaves with the
                        // removed panel.
                        screen.addRankingPanel();
                    }, ()->{
                        screen.loadingOverlay.setVisible(false);
                        TipService.tips("load failed");
                    }
            );
        }
        lastScrollY = scrollY;
        // Returning false keeps the action attached for the scroll pane's whole lifetime.
        return false;
    }
}
