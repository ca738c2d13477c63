/*
 * Level intro dialog for a mini-game, which needs setLevel before skip or play because both read
 * data. Play hides the dialog and, once the hide finishes, enters the level through LevelState.
 * Skip marks the level passed. Skip and close both set finished, then either return to MainLayer
 * when a MiniGameLayer is on top or just hide the dialog. showRetry relabels the play button for
 * replays.
 */
package app.minigame2;

import com.badlogic.gdx.module.minigame.data.MiniGameLevel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.audio.ResourceManager;
import app.input.LayerManager;
import app.json.SceneUtils;
import app.layer.MainLayer;
import app.popup.ShowHideTrigger;
import app.state.LevelState;
import app.touch.TapColorListener;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import page.dialog.DialogPage;

public class StartDialog extends DialogPage {

    /** 关卡数据 */
    MiniGameLevel data;

    Image dialogBoxBg;
    Group titleBox;
    OutlinedLabel titleLabel;
    Group centerBox;
    Image pic;
    Group levelPic;
    Image targetPic;
    OutlinedLabel infoLabel;
    Group skipButton;
    Group playButton;

    /**
     * Only finish sets this, and startGame leaves it false. So isFinished tells callers the player
     * skipped or closed rather than played.
     */
    boolean finished;

    @Override
    protected String getLayoutPath() {
        return "pages/main/miniGame/pageDialogStart.json";
    }

    @Override
    protected void initContent() {
        dialogBoxBg = dialogBox.findActor("dialogBoxBg");
        titleBox = dialogBox.findActor("titleBox");
        titleLabel = titleBox.findActor("lbTitle");

        centerBox = dialogBox.findActor("centerBox");
        pic = centerBox.findActor("pic");
        levelPic = centerBox.findActor("levelPic");
        targetPic = levelPic.findActor("targetPic");
        infoLabel = centerBox.findActor("lbInfo");
        skipButton = centerBox.findActor("btnSkip");
        playButton = centerBox.findActor("btnPlay");

        // 跳过关卡
        SceneUtils.addListenerAndLock(skipButton, new TapColorListener() {

            @Override
            public void onTapped(Actor actor) {
                // 跳过关卡，视为通关完成
                finish(true);
            }

        });

        // 开始游戏
        SceneUtils.addListenerAndLock(playButton, new TapColorListener() {

            @Override
            public void onTapped(Actor actor) {
                startGame();
            }

        });

        // 关闭按钮
        btnClose.clearListeners();
        // The inherited close listeners were cleared just above, so closing now runs finish(false)
        // in place of the default behaviour.
        btnClose.addListener(new TapColorListener() {

            @Override
            public void onTapped(Actor actor) {
                finish(false);
            }

        });
    }

    /** 开始游戏 */
    protected void startGame() {
        StartDialog dialog = this;
        // The trigger fires after the hide, so the level is entered only once the dialog is gone,
        // and data is read at that point.
        addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, e -> LevelState.enterLevel(dialog.data)));
        tryHide(true);
    }

    /** 完成关卡 */
    protected void finish(boolean success) {
        finished = true;

        // 标记为已通关
        if (success) {
            // Only a skip passes true, and data must already have been set by setLevel.
            data.setPassed();
        }

        // 返回主界面
        if (LayerManager.top() instanceof MiniGameLayer) {
            LayerManager.displayLayer(MainLayer.class);
        } else {
            // 默认仅关闭当前面板
            tryHide(true);
        }
    }

    /** 是否已完成 */
    public boolean isFinished() {
        return finished;
    }

    public void setLevel(MiniGameLevel data) {
        this.data = data;
        // The old icon is removed, and a cached image for data.icon is centred in levelPic. This
        // relies on initContent having already bound targetPic.
        targetPic.remove();
        targetPic = ResourceManager.newCachedImage(data.icon);
        levelPic.addActor(targetPic);
        ActorUtil.centerOn(targetPic, levelPic);
    }

    /** 显示重试按钮 */
    public void showRetry() {
        ((OutlinedLabel) playButton.findActor("lbBtn")).setText("Retry");
    }

}
