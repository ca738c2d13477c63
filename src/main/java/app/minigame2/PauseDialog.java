/*
 * Pause screen opened from the mini-game layer's close button. It embeds a SettingsDialog in its
 * centre box and closes through its own button. Every close that goes through tryHide first clears
 * the game's paused flag, so hiding this dialog resumes the game.
 */
package app.minigame2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import app.minigame.BaseMiniGame;
import app.json.SceneUtils;
import app.settings.SettingsDialog;
import app.touch.TapColorListener;
import page.dialog.DialogPage;

public class PauseDialog extends DialogPage {

    Group centerBox;
    Group pauseButton;
    BaseMiniGame game;

    public PauseDialog(BaseMiniGame game) {
        this.game = game;
    }

    @Override
    protected String getLayoutPath() {
        return "pages/main/miniGame/pageDialogPause.json";
    }

    @Override
    protected void initContent() {
        centerBox = dialogBox.findActor("centerBox");

        pauseButton = centerBox.findActor("btn");

        SettingsDialog dialog = new SettingsDialog();
        centerBox.addActor(dialog);
        // The settings panel is anchored by its top edge, centred horizontally, 65 units below the
        // top of the centre box.
        dialog.setPosition(centerBox.getWidth() / 2, centerBox.getHeight() - 65, Align.top);

        SceneUtils.addListenerAndLock(pauseButton, new TapColorListener() {

            @Override
            public void onTapped(Actor actor) {
                tryHide(true);
            }

        });
    }

    @Override
    public boolean tryHide(boolean anim) {
        // The game is unpaused before the parent's hide runs, whatever that call returns.
        game.setPaused(false);
        return super.tryHide(anim);
    }

}
