/*
 * Victory screen for a mini-game. A non-interactive coin counter sits at the panel's top-left. A
 * spine animation takes the win picture's place and plays after 0.3 seconds, with a particle
 * effect drawn behind it. The coin items and the claim button then pop in one after another,
 * starting at 0.3 seconds and spaced 0.1 seconds apart. Claiming disables the button, grants 200
 * coins through RewardService and, when the claim's callback runs, shows MainLayer.
 */
package app.minigame2;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.ui.main.CoinAddButton;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.input.LayerManager;
import app.json.SceneUtils;
import app.layer.MainLayer;
import app.particle.ScaledParticleActor;
import app.spine.SkeletonActor;
import app.touch.TapColorListener;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import page.dialog.DialogPage;
import scene.action.CallAction;

public class WinDialog extends DialogPage {

    Group centerBox;
    Image winPic;
    Image coinsPic;
    Image coinPic;
    OutlinedLabel coinLabel;
    Group claimButton;

    public WinDialog() {
        clickToHide = false;
        keepOnBack = true;
    }

    @Override
    protected String getLayoutPath() {
        return "pages/main/miniGame/pageDialogWin.json";
    }

    @Override
    protected void initContent() {
        centerBox = dialogBox.findActor("centerBox");

        winPic = centerBox.findActor("picWin");

        coinsPic = centerBox.findActor("picCoins");
        coinPic = centerBox.findActor("picCoin");
        coinLabel = centerBox.findActor("lbCoin");
        claimButton = centerBox.findActor("btnClaim");

        // 添加到面板左上角，不可点击
        Actor coinButton = new CoinAddButton(false);
        panel.addActor(coinButton);
        // Touch is disabled, so taps on the counter do nothing inside this dialog.
        coinButton.setTouchable(Touchable.disabled);
        coinButton.setPosition(20, panel.getHeight() - 25, Align.topLeft);

        // 播放胜利动画
        winPic.setVisible(false);
        SkeletonActor spine = ResourceManager.newSpineActor("images/texture2d/miniGame/win/Winyuanshiren.json");
        // winPic was hidden just before this call. The spine stays hidden too, until the delayed
        // call shows it and plays animation index 0 without looping.
        SceneUtils.replaceActor(spine, winPic);
        spine.setVisible(false);
        spine.addAction(Actions.delay(0.3F, new CallAction() {

            @Override
            public void call() {
                spine.setVisible(true);
                spine.setAnimationByIndex(0, false);
                ScaledParticleActor particle = ResourceManager.createParticleEffect("images/texture2d/miniGame/win/particle/winp");
                // Adding the particle before the spine in the same parent draws it underneath the
                // animation, centred on the spine's bounds.
                spine.getParent().addActorBefore(spine, particle);
                ActorUtil.centerOnBounds(particle, spine);
                particle.setRemoveOnComplete();
            }

        }));

        // 播放逐项显示动画
        SceneUtils.popInSequence(0.3F, 0.1F, coinsPic, coinPic, coinLabel, claimButton);

        SceneUtils.addListenerAndLock(claimButton, new TapColorListener() {

            @Override
            public void onTapped(Actor actor) {
                // The button is disabled before the claim starts, ahead of the layer change that
                // waits for the callback.
                ActorUtil.disable(claimButton);

                // 领取奖励并返回
                RewardService.claim("MiniGame", RewardGroup.of(new RewardItem(ItemType.COIN, 200)), () -> {
                    // The layer change waits for RewardService to call back, so it happens only
                    // after the claim completes.
                    LayerManager.displayLayer(MainLayer.class);
                });
            }

        });
    }

}
