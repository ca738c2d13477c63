/*
 * Builds a popup that shows the player's life count and the time until the next life. It offers
 * two ways to gain lives: a rewarded ad that grants one life, and a 900-coin purchase that refills
 * to the maximum. Both buttons change ItemType counters and close the popup once lives reach the
 * maximum. A repeating action refreshes the labels and removes the popup when LifeService reports
 * that lives can't be bought. The ad button is limited by BuyLifeCooldown, whose watch count and
 * time persist in preferences and, through refreshBuyVisibility, decide whether the button is
 * shown.
 */
package com.badlogic.gdx.ui.common;

import app.audio.LifeManager;
import app.audio.ResourceManager;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.json.AdManager;
import app.json.SceneUtils;
import app.json.TimeUtil2;

import app.platform2.PrefCache;
import app.prefs.IntPref;
import app.prefs.LongPref;

import app.ui3.HeartLabelFactory;
import app.ui3.LabelPresets;
import app.ui3.RewardWidgets;

import app.widget.CaptionedImage;
import app.widget.ImageLabelPanel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.LifeService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.ui.main.ShopDialog;

public class LifePurchaseDialog extends TipPanelBase {
    /**
     * Two clickable badges: lifeSlot starts the rewarded ad and coinSlot the coin purchase.
     */
    private final CountBadge lifeSlot, coinSlot;
    /**
     * Coins charged for a full refill, however many lives are missing.
     */
    private final int lifeCost = 900;

    public LifePurchaseDialog() {
        setScale(1.1150442F);
        setupTip(565, 720, "More life");

        Image background = ResourceManager.newCachedImage("images/texture2d/common/backgroundLight.png");
        addActor(background);
        AlignUtils.align(background, 1);

        var heartLabel = HeartLabelFactory.createHeartLabel("" + LifeManager.getLifeCount(), 205);
        addActor(heartLabel);
        heartLabel.getLabel().setAutoFit(false);
        heartLabel.getLabel().setFontScale(1.5f);
        heartLabel.getLabel().setOutline(1.25f, Color.BLACK);
        AlignUtils.alignToActorOffset(heartLabel, background, 1, 0, 60);

        Table nextRow = new Table();
        addActor(nextRow);
        AlignUtils.alignToOffset(nextRow, 2, heartLabel, 4, 0, -60);

        var nextLabel = LabelPresets.createHeaderTextScaled("Next life in: ", 1.25f);
        nextLabel.setFontScale(21f / 26);
        nextLabel.setAutoFit(false);
        nextLabel.getStyle();
        addActor(nextLabel);
        nextRow.add(nextLabel);

        var lifeTextLabel = LabelPresets.createHeaderTextScaled(LifeManager.getLifeText(), 1.25f);
        lifeTextLabel.setFontScale(16f / 26);
        lifeTextLabel.setAutoFit(false);
        lifeTextLabel.setStyleColor(SceneUtils.rgbColor(255, 254, 0));
        lifeTextLabel.setOutline(1.25f, SceneUtils.rgbColor(163, 12, 0));
        addActor(lifeTextLabel);
        nextRow.add(lifeTextLabel).padTop(5);

        lifeSlot = new CountBadge(RewardWidgets.createAngledAdButton());
        addActor(lifeSlot);
        AlignUtils.alignToActorOffset(lifeSlot, icon, 12, 35, 50);

        coinSlot = new CountBadge(RewardWidgets.createCoinBadge());
        addActor(coinSlot);
        coinSlot.label.getLabel().setText(GameStrings.full);
        coinSlot.icon.getLabel().setText("");
        AlignUtils.alignToActorOffset(coinSlot, icon, 20, -35, 50);

        var self = this;
        ActorChains.addRunAction(lifeSlot, self::watchAdForLife);
        ActorChains.addRunAction(coinSlot, self::buyLifeWithCoins);

        // Runs every 0.02 seconds while the popup acts, so lives regained by the timer or by
        // either button show without reopening it.
        addAction(ActionFactory.runAndRepeatEvery(() -> {
            lifeTextLabel.setText(LifeManager.getLifeText());
            heartLabel.getLabel().setText(LifeManager.getLifeCount());
            if (!LifeService.canLivesBePurchased())
                remove();
        }, 0.02f));

        // Runs once at construction so an ad button still on cooldown starts hidden.
        refreshBuyVisibility();
    }

    private void watchAdForLife() {
        if (LifeManager.isLifeFull()) {
            TipService.tips(GameStrings.full);
        }
        var self = this;
        // Only on a successful result is the watch recorded, one life added and visibility
        // rechecked; the new watch time usually hides the ad badge straight away.
        AdManager.showRewarded("BuyLife", (success) -> {
            if (success) {
                BuyLifeCooldown.markWatched();
                var item = ItemType.LIFE;
                item.increase(1);
                refreshBuyVisibility();
                // Closes only when the count lands exactly on the maximum.
                if (item.getCount() == LifeManager.getMaxLife()) {
                    self.remove();
                }
            }
        });
    }

    private void buyLifeWithCoins() {
        if (LifeManager.isLifeFull()) {
            TipService.tips(GameStrings.full);
            return;
        }
        // Too few coins opens the shop instead of charging anything.
        if (LifeManager.getCoinCount() < lifeCost) {
            new ShopDialog();
            return;
        }
        ItemType.COIN.decrease(lifeCost);
        var item = ItemType.LIFE;
        // Adds the gap to the maximum: with a maximum of 5 and 2 lives, 3 are added, so the check
        // below closes the popup.
        item.increase(LifeManager.getMaxLife() - LifeManager.getLifeCount());
        if (item.getCount() == LifeManager.getMaxLife()) {
            this.remove();
        }
    }

    /**
     * Wraps a button panel and overlays a small heart label on it; the group takes the panel's
     * size.
     */
    private static class CountBadge extends Group {
        private final ImageLabelPanel icon;
        private final CaptionedImage label;

        public CountBadge(ImageLabelPanel background) {
            addActor(background);
            icon = background;
            icon.getLabel().setAutoFit(false);
            icon.getLabel().setFontScale(0.75f);
            AlignUtils.matchSize(this, background);
            label = HeartLabelFactory.createHeartLabel("", 55);
            label.getLabel().setFontScale(28 / 52f);
            addActor(label);
            AlignUtils.alignToOffset(label, 1, background, 18, -15, -6);
        }
    }

    /**
     * Only ever hides: once the ad badge is hidden it isn't shown again in this popup, and the
     * coin badge is moved to a new alignment.
     */
    private void refreshBuyVisibility() {
        if (!BuyLifeCooldown.isAvailable()) {
            lifeSlot.setVisible(false);
            AlignUtils.alignToActorOffset(coinSlot, icon, 4, 0, 50);
        }
    }

    /**
     * Rate limit for ad-granted lives, stored in the buyLife preferences as a last-watch timestamp
     * and a watch count.
     */
    private static class BuyLifeCooldown {
        private static final Preferences prefs = PrefCache.getPrefs("buyLife", false);
        private static final LongPref watchTime = new LongPref("watchTime", prefs);
        private static final IntPref watchCount = new IntPref("watchCount", prefs);

        static {
            // Runs once, when the class is initialised: a last watch on an earlier day starts the
            // count over.
            if (!TimeUtil2.isSameDay(watchTime.getValue())) {
                watchCount.setValue(0);  // 重置观看次数,重新开始计算
            }
        }


        static boolean isAvailable() {
            return isCooldownOver();
        }

        static void markWatched() {
            saveWatch();
        }

        /**
         * After two recorded watches the button is unavailable; below that it needs 30 minutes
         * (1,800,000 ms) since the last watch. E.g. the first watch sets the count to 1 and starts
         * the wait, and the second sets it to 2, which blocks the button until the count is reset.
         */
        private static boolean isCooldownOver() {
            if (watchCount.getValue() > 1)
                return false;  // 和冷却时间无关
            return System.currentTimeMillis() - watchTime.getValue() > 30 * 60 * 1000;
        }

        /**
         * Flushes so the count and the time survive a restart.
         */
        private static void saveWatch() {
            watchCount.increment(1);
            watchTime.setValue(System.currentTimeMillis());
            prefs.flush();
        }
    }
}
