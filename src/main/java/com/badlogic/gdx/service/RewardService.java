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
import analytics.Analytics;

import flow.Completion;
import flow.CompletionAdapter;

import com.badlogic.gdx.data.c_2;
import com.badlogic.gdx.data.d_2;
import com.badlogic.gdx.data.types.b_2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.ui.main.E_2;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import scene.action.CallAction;

import util.events.VoidListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RewardService {
    /**
     * Every public overload logs the claim through rewardRecord before the items are granted.
     */
    public static Completion claim(String origin, d_2 rewards) {
        return claim(origin, rewards, null);
    }

    /**
     * Plays the flying-coin animation. The coins must already have been added, because the counter
     * starts from the current balance minus the reward.
     */
    private static CompletionAdapter claimCoin(c_2 rewardItem, VoidListener onPanelHide) {
        CompletionAdapter popUpAdapter = new CompletionAdapter();

        int coinCount = rewardItem.a();

        BaseLayer layer = LayerManager.top();
        // The layer stays blocked until the callback at the end of the 1.6 s delay.
        layer.setBlocked(true);

        Actor dialogMask = new DialogMask();
        layer.addActor(dialogMask);
        // The mask starts fully transparent and fades to 0.8 alpha.
        dialogMask.getColor().a = 0F;
        dialogMask.addAction(Actions.fade(0.8F, 0.8F));

        E_2 lblCoin = new E_2(false);
        layer.addActor(lblCoin);
        lblCoin.setTouchable(Touchable.disabled);
        lblCoin.setPosition(20F, layer.getHeight() - 25F, Align.left | Align.top);

        float startX = layer.getWidth() / 2F;
        float startY = layer.getHeight() / 2F;

        Vector2 endPos = AlignUtils.localToStageCoords(lblCoin.l0(), 1);

        // Below 500 coins shows 3 icons, 500 to 999 shows 4, and 1000 or more shows 5.
        int particleCount = (coinCount < 500) ? 3 : (coinCount < 1000) ? 4 : 5;

        for (int n = 0; n < particleCount; n++) {
            RewardItemWidget rewardAddition = new RewardItemWidget(rewardItem, 110F, 110F);
            rewardAddition.getLabel().setVisible(false);
            rewardAddition.setTransform(true);

            layer.addActor(rewardAddition);
            rewardAddition.setOrigin(Align.center);
            rewardAddition.setScale(0F);
            rewardAddition.setPosition(startX, startY, Align.center);

            // Each icon pops to full scale, settles at 0.8, then waits 0.2n + 0.1 s so they fly
            // off staggered. The first leaves after 0.1 s and the fifth after 0.9 s.
            rewardAddition.addAction(Actions.sequence(Actions.scaleTo(1F, 1F, 0.2F), Actions.scaleTo(0.8F, 0.8F, 0.2F),
                    Actions.delay(0.2F * n + 0.1F), Actions.moveTo(endPos.x, endPos.y, Align.center, 0.3F, Interpolation.j),
                    Actions.run(() -> SoundManager.stopEffect("sound/se/jinbihuoqu.mp3")), Actions.scaleTo(0F, 0F, 0.3F),
                    Actions.removeActor()));

            ScaledParticleActor xingxing = ResourceManager.createParticleEffect("images/texture2d/litec/game/winlose/xingxing-diaoluo-lizi");
            xingxing.addAction(Actions.run(xingxing::setRemoveOnComplete));
            xingxing.setPosition(startX, startY, Align.center);
            layer.addActor(xingxing);
        }

        OutlinedLabel lblCount = WidgetFactory.createCaptionLabel(rewardItem.a(), 128F, 64F);
        lblCount.setPosition(startX, startY - 100F, Align.top);
        layer.addActor(lblCount);

        // After 1.6 s the labels are removed, input is unblocked, and onClose fires before
        // onPanelHide. Only then does the mask fade out and remove itself.
        dialogMask.addAction(Actions.sequenceWithCallback(Actions.delay(1.6F), new CallAction() {
            @Override public void call() {
                lblCoin.remove();
                lblCount.remove();
                layer.setBlocked(false);
                popUpAdapter.getOnClose().invoke();
                if (onPanelHide != null) {
                    onPanelHide.invoke();
                }
            }
        }, Actions.fadeOut(0.2F), Actions.removeActor()));

        // For example, if the balance is 1500 after adding 300, the counter shows 1200 and counts
        // up to 1500 over 0.8 s.
        int newCoinCount = LifeManager.getCoinCount() - rewardItem.a();

        lblCoin.m0().setNumber(newCoinCount);
        lblCoin.clearActions();
        lblCoin.addAction(Actions.tween(0.8F, new NumberTweenAction(lblCoin.m0(), newCoinCount, LifeManager.getCoinCount(), 0.8F)));

        return popUpAdapter;
    }

    /**
     * Items sharing an upload key overwrite each other in the map, so the last one's amount is
     * logged. Coin items are also logged on their own.
     */
    private static void rewardRecord(String origin, String dialogName, int sequences, boolean adBonus, d_2 rewards) {
        HashMap<String, Object> itemType_item_num = new HashMap<>();
        for (int i = 0; i < rewards.c.size; i++) {
            itemType_item_num.put(rewards.c.get(i).d().getUploadKeyValue(), rewards.c.get(i).a());
            if (rewards.c.get(i).d().propType == com.badlogic.gdx.data.types.c_2.Coin) {
                Analytics.logCoinAnalyze(origin, true, rewards.c.get(i).a());
            }
        }
        Analytics.logClaimReward(origin, dialogName, sequences, adBonus, itemType_item_num);
    }

    /**
     * actualRewards is what is granted. _popUpRewards, when given, only changes what the panel
     * shows.
     */
    public static Completion claim(String origin, d_2 actualRewards, d_2 _popUpRewards, VoidListener onPanelHide) {
        rewardRecord(origin, "", 1, false, actualRewards);
        return claim(actualRewards, _popUpRewards, onPanelHide);
    }

    public static Completion claim(String origin, d_2 rewards, VoidListener onPanelHide) {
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
    public static Completion claim(String origin, String dialogName, int sequences, boolean adBonus, d_2 rewards,
            VoidListener onPanelHide) {
        rewardRecord(origin, dialogName, sequences, adBonus, rewards);
        return claim(rewards, null, onPanelHide);
    }

    public static Completion claim(String origin, String dialogName, int sequences, boolean adBonus, d_2 rewards) {
        rewardRecord(origin, dialogName, sequences, adBonus, rewards);
        return claim(rewards, null, null);
    }

    private static Completion claim(d_2 actualRewards, d_2 _popUpRewards, VoidListener onPanelHide) {
        // A lone coin reward gets the flying-coin animation instead of the panel. The coins are
        // added first because claimCoin derives the starting counter from the new balance.
        if (actualRewards.c.size == 1 && actualRewards.c.get(0).d() == b_2.COIN) {
            b_2.COIN.increase(actualRewards.c.get(0).a());
            return claimCoin(actualRewards.c.get(0), onPanelHide);
        }

        for (c_2 rewardItem : actualRewards.c) {
            rewardItem.d().increase(rewardItem.a());
        }

        // Only actualRewards were granted above. The popup list affects display only.
        return new com.badlogic.gdx.ui.common.d_2(_popUpRewards != null ? _popUpRewards : actualRewards, onPanelHide);
    }

}
