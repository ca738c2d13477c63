/*
 * Grants reward groups and shows them to the player. Each public claim overload first logs
 * analytics through rewardRecord() and then hands off to the private claim(). That method adds
 * every item to the player's stock before any display starts. A group holding one coin item gets
 * claimCoin()'s flying-coin animation, and any other group opens a RewardPanel. Both paths return
 * a Completion, and claimCoin() fires its dispose signal when the animation ends.
 */
package com.badlogic.gdx.service;

import app.actions.NumberTweenAction;
import app.audio.LifeManager;
import app.audio.ResourceManager;
import app.audio.SoundManager;
import app.dialog.BaseLayer;
import app.dialog.DialogMask;
import app.input.LayerManager;
import app.json.WidgetFactory;
import app.particle.ScaledParticleActor;
import app.scene2.AlignUtils;
import app.ui5.RewardItemWidget;
import app.widget.OutlinedLabel;
import analytics2.GameEvents;

import completion.Completion;
import completion.CompletionImpl;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.ui.main.CoinAddButton;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import scene.action.CallAction;

import util.events.VoidListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RewardService {
    public static Completion claim(String origin, RewardGroup rewards) {
        return claim(origin, rewards, null);
    }

    /**
     * Animates coins that were already credited. It dims the top layer, flies 3 to 5 coin icons
     * from the centre to the coin counter at the top left, and tweens that counter from the old
     * total to the new one. After 1.6 s the mask's action removes the temporary widgets, unblocks
     * the layer, and fires the dispose signal and then onPanelHide.
     */
    private static CompletionImpl claimCoin(RewardItem rewardItem, VoidListener onPanelHide) {
        CompletionImpl popUpAdapter = new CompletionImpl();

        int coinCount = rewardItem.getCount();

        BaseLayer layer = LayerManager.top();
        // The layer stays blocked until the mask's timed call below unblocks it.
        layer.setBlocked(true);

        Actor dialogMask = new DialogMask();
        layer.addActor(dialogMask);
        dialogMask.getColor().a = 0F;
        dialogMask.addAction(Actions.alpha(0.8F, 0.8F));

        CoinAddButton lblCoin = new CoinAddButton(false);
        layer.addActor(lblCoin);
        lblCoin.setTouchable(Touchable.disabled);
        lblCoin.setPosition(20F, layer.getHeight() - 25F, Align.left | Align.top);

        float startX = layer.getWidth() / 2F;
        float startY = layer.getHeight() / 2F;

        Vector2 endPos = AlignUtils.localToStageCoords(lblCoin.getImage(), 1);

        // The icon count follows the amount: 300 coins give 3 icons, 750 give 4, and 1000 or more
        // give 5.
        int particleCount = (coinCount < 500) ? 3 : (coinCount < 1000) ? 4 : 5;

        for (int n = 0; n < particleCount; n++) {
            RewardItemWidget rewardAddition = new RewardItemWidget(rewardItem, 110F, 110F);
            rewardAddition.getLabel().setVisible(false);
            rewardAddition.setTransform(true);

            layer.addActor(rewardAddition);
            rewardAddition.setOrigin(Align.center);
            rewardAddition.setScale(0F);
            rewardAddition.setPosition(startX, startY, Align.center);

            // Each icon pops in over 0.4 s, then waits 0.2n + 0.1 s so arrivals are spaced 0.2 s
            // apart. It then moves for 0.3 s, plays the pickup sound on arrival, shrinks and
            // removes itself.
            rewardAddition.addAction(Actions.sequence(Actions.scaleTo(1F, 1F, 0.2F), Actions.scaleTo(0.8F, 0.8F, 0.2F),
                    Actions.delay(0.2F * n + 0.1F), Actions.moveToAligned(endPos.x, endPos.y, Align.center, 0.3F, Interpolation.fastSlow),
                    Actions.run(() -> SoundManager.playEffectOnce("sound/se/jinbihuoqu.mp3")), Actions.scaleTo(0F, 0F, 0.3F),
                    Actions.removeActor()));

            ScaledParticleActor xingxing = ResourceManager.createParticleEffect("images/texture2d/litec/game/winlose/xingxing-diaoluo-lizi");
            // The particle actor is set to remove itself once its effect completes.
            xingxing.addAction(Actions.run(xingxing::setRemoveOnComplete));
            xingxing.setPosition(startX, startY, Align.center);
            layer.addActor(xingxing);
        }

        OutlinedLabel lblCount = WidgetFactory.createCaptionLabel(rewardItem.getCount(), 128F, 64F);
        lblCount.setPosition(startX, startY - 100F, Align.top);
        layer.addActor(lblCount);

        // 1.6 s matches the counter's 0.8 s delay plus its 0.8 s tween. Later icons can still be
        // in flight after that, since each removes itself.
        dialogMask.addAction(Actions.sequence(Actions.delay(1.6F), new CallAction() {
            @Override public void call() {
                lblCoin.remove();
                lblCount.remove();
                layer.setBlocked(false);
                popUpAdapter.getDisposeSignal().invoke();
                if (onPanelHide != null) {
                    onPanelHide.invoke();
                }
            }
        }, Actions.fadeOut(0.2F), Actions.removeActor()));

        // The counter starts at the current total minus this reward and counts up to the current
        // total, e.g. a total of 1500 with a 200 reward shows 1300 and then counts to 1500.
        int newCoinCount = LifeManager.getCoinCount() - rewardItem.getCount();

        lblCoin.getLabel().setText(newCoinCount);
        lblCoin.clearActions();
        lblCoin.addAction(Actions.delay(0.8F, new NumberTweenAction(lblCoin.getLabel(), newCoinCount, LifeManager.getCoinCount(), 0.8F)));

        return popUpAdapter;
    }

    /**
     * Builds a map from each item's upload key to its count; a repeated key keeps the last count.
     * Coin items are also logged as a coin gain, and then one claim event is sent.
     */
    private static void rewardRecord(String origin, String dialogName, int sequences, boolean adBonus, RewardGroup rewards) {
        HashMap<String, Object> itemType_item_num = new HashMap<>();
        for (int i = 0; i < rewards.items.size; i++) {
            itemType_item_num.put(rewards.items.get(i).getType().getUploadKeyValue(), rewards.items.get(i).getCount());
            if (rewards.items.get(i).getType().propType == com.badlogic.gdx.data.types.ItemCategory.Coin) {
                GameEvents.logCoinAnalyze(origin, true, rewards.items.get(i).getCount());
            }
        }
        GameEvents.logClaimReward(origin, dialogName, sequences, adBonus, itemType_item_num);
    }

    /**
     * Only actualRewards are credited and logged; _popUpRewards, when given, only changes what the
     * panel shows.
     */
    public static Completion claim(String origin, RewardGroup actualRewards, RewardGroup _popUpRewards, VoidListener onPanelHide) {
        rewardRecord(origin, "", 1, false, actualRewards);
        return claim(actualRewards, _popUpRewards, onPanelHide);
    }

    public static Completion claim(String origin, RewardGroup rewards, VoidListener onPanelHide) {
        rewardRecord(origin, "", 1, false, rewards);
        return claim(rewards, null, onPanelHide);
    }

    /**
     * 写领取记录
     *
     * @param origin          奖励来源
     * @param dialogName      弹窗ID
     * @param sequences       多阶段奖励时候，奖励序列
     * @param adBonus         奖励是否双倍方式获得
     * @param rewards         记录的奖励
     * @param onPanelHide     面板关闭回调
     */
    public static Completion claim(String origin, String dialogName, int sequences, boolean adBonus, RewardGroup rewards,
            VoidListener onPanelHide) {
        rewardRecord(origin, dialogName, sequences, adBonus, rewards);
        return claim(rewards, null, onPanelHide);
    }

    public static Completion claim(String origin, String dialogName, int sequences, boolean adBonus, RewardGroup rewards) {
        rewardRecord(origin, dialogName, sequences, adBonus, rewards);
        return claim(rewards, null, null);
    }

    private static Completion claim(RewardGroup actualRewards, RewardGroup _popUpRewards, VoidListener onPanelHide) {
        // Only a group with exactly one item that is COIN takes the coin animation; coins mixed
        // with other items go to the panel.
        if (actualRewards.items.size == 1 && actualRewards.items.get(0).getType() == ItemType.COIN) {
            ItemType.COIN.increase(actualRewards.items.get(0).getCount());
            return claimCoin(actualRewards.items.get(0), onPanelHide);
        }

        for (RewardItem rewardItem : actualRewards.items) {
            rewardItem.getType().increase(rewardItem.getCount());
        }

        return new com.badlogic.gdx.ui.common.RewardPanel(_popUpRewards != null ? _popUpRewards : actualRewards, onPanelHide);
    }

}
