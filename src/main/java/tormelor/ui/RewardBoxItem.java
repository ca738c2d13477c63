/*
 * Shows one reward box: the layout's static picture is replaced by a spine preview of the reward,
 * and refresh sets the claimed mark, the current-map highlight and, while the reward is claimable,
 * a tap listener. Claiming goes through a confirm dialog whose first action claims the reward in
 * the data and detaches the listener, and whose second refreshes the box and runs the optional
 * callback.
 */
package tormelor.ui;

import callback.ActionCallback;
import app.json.ConfirmDialog;
import app.json.SceneUtils;
import app.loader.UiLoader;
import app.touch.TapColorListener;
import app.ui.popup.SpinePreviewPanel;
import app.util2.ActorUtil;
import app.util2.StringUtil;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RewardBoxItem extends Group {

    int rewardIndex;
    Group rewardBoxGroup;
    Image currentBg;
    Image rewardPic;
    OutlinedLabel nameLabel;
    Image claimedMark;
    TormeLorData data;
    SpinePreviewPanel rewardEffect;
    boolean claimed;
    TapColorListener claimListener;

    public RewardBoxItem(TormeLorData data, int index) {
        this.data = data;
        rewardIndex = index;
        UiLoader.load("pages/active/actdigblocker/pageBoxRewardBox.json", this, null, true);
        // rewardBox
        rewardBoxGroup = findActor("rewardBox");

        currentBg = rewardBoxGroup.findActor("currentBg");
        rewardPic = rewardBoxGroup.findActor("rewardBoxPic");
        claimedMark = (Image) rewardBoxGroup.findActor("signClaimed");
        // lbName
        nameLabel = rewardBoxGroup.findActor("lbName");
        ActorUtil.disable(claimedMark);

        // The label's layout text serves as the format pattern and the box index fills it.
        nameLabel.setText(StringUtil.format(nameLabel.getText().toString(), index));

        boolean claim = data.isClaimed(index);

        rewardEffect = new SpinePreviewPanel(data.getReward(index), rewardPic.getWidth(), rewardPic.getHeight());
        rewardBoxGroup.addActorAfter(rewardPic, rewardEffect);
        ActorUtil.centerOnBounds(rewardEffect, rewardPic);
        // The preview takes the picture's size and place, so the picture itself is hidden.
        rewardPic.setVisible(false);

        if (claim) rewardEffect.playWin();

        refresh();
    }

    public void claim(ActionCallback callback) {
        if (!canClaim()) return;

        playClaimAnimation(callback);
    }

    protected void playClaimAnimation(ActionCallback callback) {
        ConfirmDialog.show(rewardEffect, () -> {
            data.claimReward(rewardIndex);
            rewardEffect.removeListener(claimListener);
        }, () -> {
            refresh();
            if (callback != null) callback.call();
        });
    }

    /**
     * 判断当前的奖励是否可领取
     *
     * @return boolean 如果可以领取返回true，否则返回false
     */
    public boolean canClaim() {
        // A box is claimable when it is not yet claimed and data.isMapIdAbove accepts its index;
        // claimed comes from the last refresh.
        return !claimed && data.isMapIdAbove(rewardIndex);
    }

    public void refresh() {
        int mapId = data.getMapId();
        claimed = data.isClaimed(rewardIndex);

        claimedMark.setVisible(claimed);
        // Only the box whose index equals the current map id gets the highlight background.
        currentBg.setVisible(mapId == rewardIndex);

        // Re-adding moves the preview back to right after the picture and recentres it, since
        // libGDX first removes an actor from its old parent.
        rewardBoxGroup.addActorAfter(rewardPic, rewardEffect);
        ActorUtil.centerOnBounds(rewardEffect, rewardPic);
        rewardEffect.setVisible(true);

        if (!claimed && data.isMapIdAbove(rewardIndex)) {

            rewardEffect.playShow();
            claimListener = new TapColorListener() {
                @Override
                public void onTapped(Actor actor) {
                    playClaimAnimation(null);
                }
            };
            SceneUtils.addListenerAndLock(rewardEffect, claimListener);
        }

        if (claimed) rewardEffect.playWin();
    }
}
