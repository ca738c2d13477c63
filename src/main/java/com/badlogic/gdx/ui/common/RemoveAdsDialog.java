/*
 * Presents an offer to remove ads for a price, bundled with coins and items, and ties its closing
 * to a chain of data events. removeAdsAction registers a handler under key 9 of
 * ServiceEvents.dataEvent. If ads are already removed, that handler fires the argument's dispose
 * signal at once; otherwise it opens this dialog and fires the signal when the dialog is disposed.
 * The purchase button goes through AdPayManager, whose callback records the purchase, claims the
 * reward bundle and registers a key-10 handler. Closing is signalled through closeAction, which
 * dispose fires before the base popup is torn down.
 */
package com.badlogic.gdx.ui.common;

import util.events.MulticastVoidListener;
import util.events.VoidListener;

import app.audio.AdPayManager;
import app.audio.ResourceManager;

import app.bootstrap.ServiceEvents;

import completion.Completion;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;

import app.widget.BasePopup;
import app.widget.BuffCard;
import app.widget.CaptionedImage;

import com.badlogic.gdx.Billing;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.Sku;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.RewardService;

/**
 * 去广告弹窗
 */
public class RemoveAdsDialog extends BasePopup implements Completion {

    /**
     * The handler's argument exposes a dispose signal. Invoking it directly skips the dialog when
     * ads are already removed; otherwise the dialog's own dispose signal is chained to it, so it
     * fires only once the dialog is disposed.
     */
    public static VoidListener removeAdsAction = () -> {
        ServiceEvents.dataEvent.add(9, v -> {
            if (AdService.isRemoveAdPurchased())
                v.getDisposeSignal().invoke();
            else
                new RemoveAdsDialog().getDisposeSignal().add(() -> v.getDisposeSignal().invoke());
        });
    };

    /**
     * Listeners fired on each dispose call; getDisposeSignal returns them so callers such as
     * removeAdsAction can chain onto the dialog's closing.
     */
    private final MulticastVoidListener closeAction = new MulticastVoidListener();

    public RemoveAdsDialog() {
        Image dialogBackground = ResourceManager.newCachedImage("images/texture2d/noAd/background.png");
        CaptionedImage noAdsTitle = new CaptionedImage(null, LabelPresets.createHeaderText(GameStrings.noADS));

        setupLayout(dialogBackground, noAdsTitle, ButtonBackgrounds.createCloseButton());
        AlignUtils.alignToActorOffset(content, icon, 2, 0, -87.5f);
        AlignUtils.alignToActorOffset(badge, icon, 18, -5, -65);

        var descDiv = new RemoveAdsDescription();
        addActor(descDiv);
        AlignUtils.alignToActorOffset(descDiv, icon, 2, 0, -195);

        Label tip = LabelPresets.createHeaderTextScaled("You can still get rotate by\nwatching rewarded Ads", 1.5F);
        tip.setFontScale(19f / 26);
        addActor(tip);
        AlignUtils.alignToOffset(tip, 2, descDiv, 4, 0, 0);

        var genuinePurchaseBtn = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createGreenButton(415, 140), LabelPresets.createInfoTextScaled("$ 3.99", 1.25f)));
        addActor(genuinePurchaseBtn);
        // Clicks run onPurchaseClicked, which may start a store purchase.
        ActorChains.addRunAction(genuinePurchaseBtn, this::onPurchaseClicked);
        AlignUtils.alignToActorOffset(genuinePurchaseBtn, icon, 4, 0, 75);
        genuinePurchaseBtn.getLabel().setFontScale(16f / 13);
    }

    private void onPurchaseClicked() {
        // A busy store makes the click return early, so no second purchase request is sent while
        // one is in progress.
        if (Billing.instance.getStore().isBusy()) {
            Gdx.app.log("", "");
            return;
        }
        var self = this;

        // The callback holds all purchase effects: it marks ads removed, then grants 5000 coins
        // and one each of three items through RewardService.
        AdPayManager.payWithAd("", Sku.NO_ADS.name, "", 399, () -> {
            Gdx.app.log("PassService", "购买去广告服务");
            AdService.removeAdPurchase();
            var rewardGroup = new RewardGroup();
            rewardGroup.add(new RewardItem(ItemType.COIN, 5000));
            rewardGroup.add(new RewardItem(ItemType.SP_1_LIGHTNING_BALL, 1));
            rewardGroup.add(new RewardItem(ItemType.SP_2_FROZEN, 1));
            rewardGroup.add(new RewardItem(ItemType.TNT, 1));
            // claim returns an object with a dispose signal; it is chained to a new key-10 data
            // event, so that event completes when the reward display is disposed.
            var claimedRewardDiv = RewardService.claim("", rewardGroup);
            ServiceEvents.dataEvent.add(10, v -> {
                claimedRewardDiv.getDisposeSignal().add(() -> v.getDisposeSignal().invoke());
            });
            // The dialog removes itself after the rewards are claimed and the key-10 handler is
            // registered.
            self.remove();
        }, null, null);
    }

    /**
     * Completion hook: exposes closeAction so others can listen for this dialog's disposal.
     */
    @Override
    public MulticastVoidListener getDisposeSignal() {
        return closeAction;
    }

    @Override
    public void dispose() {
        // closeAction fires before the base class dispose, so listeners run before the popup
        // itself is torn down.
        closeAction.invoke();
        super.dispose();
    }

    /**
     * Fixed illustration of the offer: a coin amount, a Remove label and a column of three prop
     * cards, separated by plus signs, on a background image whose size the group takes.
     */
    private static class RemoveAdsDescription extends Group {
        private RemoveAdsDescription() {
            Image background = ResourceManager.newCachedImage("images/texture2d/noAd/descriptionBackground.png");
            addActor(background);
            AlignUtils.matchSize(this, background);

            Image coinContainer = ResourceManager.newCachedImage("");
            AlignUtils.scaleToHeight(coinContainer, 100);
            addActor(coinContainer);
            AlignUtils.alignOffset(coinContainer, 8, 30, 12.5f);

            Image icon = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
            AlignUtils.scaleToHeight(icon, 53);
            CaptionedImage coin = new CaptionedImage(icon, LabelPresets.createHeaderTextScaled("5000", 1.5F));
            coin.getLabel().setFontScale(18f / 26);

            // The coin label is placed relative to its own image inside the captioned pair before
            // the pair is placed in the group.
            AlignUtils.alignToOffset(coin.getLabel(), 8, coin.getImage(), 16, 22.5F, 0);
            addActor(coin);
            AlignUtils.alignToOffset(coin, 10, coinContainer, 12, 0f, -20);

            Label coinPlusLabel = LabelPresets.createHeaderTextScaled("+", 1.5F);
            coinPlusLabel.setFontScale(37f / 26);
            addActor(coinPlusLabel);
            AlignUtils.alignOffset(coinPlusLabel, 1, -67.5f, 25);

            Image removeBackground = ResourceManager.newCachedImage("");
            AlignUtils.scaleToHeight(removeBackground, 130);
            addActor(removeBackground);
            AlignUtils.alignToParentOffset(removeBackground, 1, 1, 35, 20);

            Label removeLabel = LabelPresets.createHeaderTextScaled("Remove", 1.5F);
            addActor(removeLabel);
            AlignUtils.alignToOffset(removeLabel, 2, removeBackground, 4, 0, 0);
            removeLabel.setFontScale(16f / 26);

            Label removeLabel2 = LabelPresets.createHeaderTextScaled("", 1.5F);
            addActor(removeLabel2);
            AlignUtils.alignToOffset(removeLabel2, 2, removeLabel, 4, 0, 32);
            removeLabel2.setFontScale(16f / 26);

            Label removePlusLabel = LabelPresets.createHeaderTextScaled("+", 1.5F);
            removePlusLabel.setFontScale(37f / 26);
            addActor(removePlusLabel);
            AlignUtils.alignOffset(removePlusLabel, 1, 137.5f, 25);

            // Three prop cards are stacked in one column with 15 padding each; pack sizes the
            // table to its preferred size before it is aligned.
            Table propsTierOne = new Table();
            propsTierOne.add(new BuffCard(false, ResourceManager.newCachedImage("images/texture2d/common/prop/2.png"), "", 85f)).pad(15f);
            propsTierOne.row();
            propsTierOne.add(new BuffCard(false, ResourceManager.newCachedImage("images/texture2d/common/prop/4.png"), "", 85f)).pad(15f);
            propsTierOne.row();
            propsTierOne.add(new BuffCard(false, ResourceManager.newCachedImage("images/texture2d/common/prop/1.png"), "", 85f)).pad(15f);
            addActor(propsTierOne);
            propsTierOne.pack();
            AlignUtils.alignOffset(propsTierOne, 16, -17.5f, 0);
        }
    }
}
