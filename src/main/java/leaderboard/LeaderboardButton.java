/*
 * Builds the main-screen leaderboard button. It is a 100-high background with an icon at 80% of
 * that height centred on it. A repeating action re-checks LeaderboardService.isAvailable every
 * 0.02 seconds and shows or hides the button to match. On tap, it opens a new LeaderboardScreen
 * only when server time is synced and level 1 is passed; otherwise it shows a tip.
 */
package leaderboard;

import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.touch.TapColorListener;
import app.util2.ActorUtil;
import app.util2.StringUtil;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.leaderboard.LeaderboardService;
import com.badlogic.gdx.ui.main.LeaderboardScreen;
import servertime.ServerTime;

public class LeaderboardButton extends Group {
    public LeaderboardButton() {

        // init
        Actor bg = ResourceManager.newCachedImage("images/texture2d/main/moduleButton/common/background.png");
        addActor(bg);
        AlignUtils.scaleToHeight(bg, 100);
        // The group takes the background's size, so centring the icon uses the background's
        // bounds.
        AlignUtils.matchSize(this, bg);

        Image leaderImg = ResourceManager.newCachedImage("images/texture2d/main/moduleButton/leaderBoard.png");
        SceneUtils.scaleToHeight(leaderImg, bg.getHeight() * 0.8f);
        addActor(leaderImg);
        ActorUtil.centerOn(leaderImg, this);

        // set visible
        addAction(ActionFactory.runAndRepeatEvery(() -> setVisible(LeaderboardService.isAvailable()), 0.02f));
        // add listener
        SceneUtils.addListenerAndLock(
                this,
                new TapColorListener() {
                    @Override
                    public void onTapped(Actor target) {
                        // The checks run in order, server time first and then level progress; each
                        // failure shows its tip and returns before the screen is created.
                        if (!ServerTime.isSynced()) {
                            TipService.tips("network connection not available");
                            return;
                        } else if (!LevelManager.isLevelPassed(1)) {
                            TipService.tips(StringUtil.format(GameStrings.needPassLevel_$s, 11));
                            return;
                        }

                        // Constructing the screen is the only step here; no reference to it is
                        // kept.
                        new LeaderboardScreen();
                    }
                }
        );
    }
}
