/*
 * Base layer that hosts whichever mini-game the current LevelState level selects. layoutContent
 * loads the layout, binds the named widgets, then builds the game and calls its init with this
 * layer, so the game can reach the centre box, time label and progress bar through the getters.
 * Two actions then drive it: one calls update on the game every frame, and the other starts the
 * game and plays the background music. The close button pauses the game and opens a PauseDialog.
 * The disposables list is emptied and disposed when the layer is disposed.
 */
package app.minigame2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.audio.SoundManager;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.minigame.BaseMiniGame;
import app.minigame.KnifeStoneGame;
import app.minigame.Game5Page;
import app.minigame.RopeSaveScreen;
import app.minigame.WallSaveScreen;
import app.minigame.WoodSaveScreen;
import app.scene.ProgressBarActor;
import app.state.LevelState;
import app.touch.TapColorListener;
import app.util2.Log;
import app.widget.OutlinedLabel;
import page.layer.UiLayer;
import app.loader.UiLoader;
import scene.action.CallAction;

public class MiniGameLayer extends UiLayer {

    Group dialogBox;
    Image dialogBg;
    Group topBox;
    Image boxBg;
    Group timeBox;
    Image timeBoxBg;
    OutlinedLabel timeLabel;

    Group targetBox;
    Image targetBoxBg;
    Image targetBarPic;
    OutlinedLabel targetLabel;

    Image closeButton;
    Group centerBox;
    BaseMiniGame game;

    ProgressBarActor progressBar;

    /**
     * Resources added here are disposed in insertion order by onLayerDispose.
     */
    public final Array<Disposable> disposables = new Array<>();

    private void createGame() {
        // Each case maps one level to one game class, and game must be non-null by the time init
        // runs below.
        switch (LevelState.getLevel()) {
            case Game1:
                game = new KnifeStoneGame();
                break;
            case Game2:
                game = new RopeSaveScreen();
                break;
            case Game3:
                game = new WallSaveScreen();
                break;
            case Game4:
                game = new WoodSaveScreen();
                break;
            case Game5:
                game = new Game5Page();
                break;
        }

        // This runs after bindViews, so the widgets the game reads through the getters already
        // exist.
        game.init(this);
    }

    private void bindViews() {
        dialogBox = findActor("dialogBox");
        dialogBg = dialogBox.findActor("dialogBg");
        topBox = dialogBox.findActor("topBox");
        boxBg = topBox.findActor("boxBg");
        timeBox = topBox.findActor("timeBox");
        timeBoxBg = timeBox.findActor("timeBoxBg");
        timeLabel = timeBox.findActor("lbTime");

        targetBox = topBox.findActor("targetBox");
        targetBoxBg = targetBox.findActor("targetBoxBg");
        targetBarPic = targetBox.findActor("targetBarPic");
        targetLabel = targetBox.findActor("lbTarget");

        closeButton = topBox.findActor("btnClose");
        centerBox = dialogBox.findActor("centerBox");

        // The horizontal bar is built from the target bar image and handed out by getProgressBar.
        progressBar = SceneUtils.addHorizon(targetBarPic);

        // 关闭按钮
        closeButton.addListener(new TapColorListener() {

            // Pausing happens before the dialog is shown, and PauseDialog clears the flag again
            // when it hides.
            @Override
            public void onTapped(Actor actor) {
                // 暂停游戏
                game.setPaused(true);
                // 弹出暂停面板
                new PauseDialog(game).showOnStage();
            }

        });
    }

    public ProgressBarActor getProgressBar() {
        return progressBar;
    }

    /** 获取中央区域 */
    public Group getCenterBox() {
        return centerBox;
    }

    /** 获取时间显示控件 */
    public OutlinedLabel getTimeLabel() {
        return timeLabel;
    }

    @Override
    public void onLayerDispose() {
        // Each resource is removed from the front of the list before it is disposed, so disposal
        // follows insertion order and the list ends empty.
        while (!disposables.isEmpty()) {
            disposables.removeIndex(0).dispose();
        }

        Log.trace("BaseLayer", "layerMiniGameDisposed.");
    }

    @Override
    public void layoutContent() {
        // The layout must load before bindViews, which looks up actors by the names this layout
        // defines.
        UiLoader.load("pages/main/miniGame/pageLayerBase.json", this, root, false);

        bindViews();
        createGame();

        // Returning false keeps this action attached, so the game is updated on every frame for
        // the life of the layer.
        addAction(new Action() {

            @Override
            public boolean act(float delta) {
                // 每帧更新游戏
                if (game != null) {
                    game.update(delta);
                }
                return false;
            }

        });

        // 开始游戏并播放背景音乐
        addAction(new CallAction() {

            @Override
            public void call() {
                // The same null guard as the update action, added after it in the layer's action
                // list.
                if (game != null) {
                    game.start();
                }
                SoundManager.playBgm("sound/se/miniGame/save-bgm.mp3");
            }

        });
    }

}
