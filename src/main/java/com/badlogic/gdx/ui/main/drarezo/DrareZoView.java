/*
 * Shows a popup with a chain of reward offers laid out in six slots along a zigzag track. Each
 * offer is free or paid by SKU, and only the offer whose id equals the stored next purchase id can
 * be claimed. Claiming fires the static claimEvent, which reaches every live item and one static
 * listener. The claimed item marks itself done and may shrink away, the other items slide back one
 * slot, and the static listener adds a new item in the last slot after a short delay. The static
 * touchEvent hides chest previews on any touch in the popup, and repeating timers refresh the
 * countdown and close the popup once the service reports it unavailable.
 */
package com.badlogic.gdx.ui.main.drarezo;

import util.events.MulticastValueListener;
import util.events.MulticastVoidListener;
import util.events.ValueListener;
import util.events.VoidListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.AdPayManager;
import app.audio.ResourceManager;
import app.drarezo.PurchaseIdStore;
import app.drarezo.TreasureTimeStore;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import app.json.TimeFormat;
import app.json.TimeUtil;
import completion.Completion;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.ChestFactory;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.user.DrareZoConfig;
import app.widget.BasePopup;
import app.widget.BubbleFrame;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.drarezo.DrareZoConfigsService;
import com.badlogic.gdx.service.drarezo.DrareZoService;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.Sku;
import com.badlogic.gdx.ui.common.CountdownLabel;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

// 链式宝箱
public class DrareZoView extends BasePopup implements Completion {
    /**
     * Each constructor sets this to the newest popup. The static claim listener reaches the
     * current track only through this field.
     */
    private static DrareZoView instance;
    /**
     * Shared by all items: each chest item registers its hideContent here, and the popup's capture
     * listener fires it on every touchDown.
     */
    private static final MulticastVoidListener touchEvent = new MulticastVoidListener();
    /**
     * Static so that both the static-block listener and each item's selectEvent receive a claim.
     * It is invoked with the claimed config only after RewardService.claim has granted the
     * rewards.
     */
    private static final MulticastValueListener<DrareZoConfig> claimEvent = new MulticastValueListener<>();
    private final DrareZoTrack track = new DrareZoTrack();
    /**
     * Fired from dispose before the base class disposes, and handed out through getDisposeSignal.
     */
    private final MulticastVoidListener disposeEvent = new MulticastVoidListener();

    public DrareZoView() {
        instance = this;
        Image background = new Image();
        background.setSize(720, 1205);

        CaptionedImage badge = new CaptionedImage(
                ResourceManager.newCachedImage("images/texture2d/drareZo/title.png"),
                LabelPresets.createHeaderText("Marble Treasure")
        );
        setupLayout(background, badge, ButtonBackgrounds.createCloseButton());

        // These alignments use the actors placed by setupLayout, so they must run after it.
        AlignUtils.alignOffset(this.badge, Align.topRight, -20, -20);
        AlignUtils.align(background, Align.center);
        AlignUtils.alignToActorOffset(content, background, Align.top, 0, 0);
        ((CaptionedImage) content).getLabel().moveBy(0, -67.5f);

        CountdownLabel countdown = new CountdownLabel(50);
        addActor(countdown);
        AlignUtils.alignOffset(countdown, Align.topLeft, 30, -35);

        OutlinedLabel hint = LabelFactory.createGradientFontLabel("Claim each offer to unlock free rewards!");
        addActor(hint);
        hint.setAutoFit(true);
        hint.setSizeAndFit(565, 40);
        AlignUtils.alignTo(hint, Align.top, content, Align.bottom);

        addActor(track);
        AlignUtils.alignToActorOffset(track, background, Align.bottom, 0, 125);

        // populate items
        List<DrareZoConfig> configs = DrareZoConfigsService.getDrareZoConfigsList();
        // Starts the window at the next unclaimed id, but clamps it so six configs fit before the
        // last id. Example: with lastId 20 and next id 18, 18+5 exceeds 20, so startIndex becomes
        // 15 and the list indices used are 14..19. With next id 3, the indices are 2..7.
        int startIndex = PurchaseIdStore.getNextPurchaseId();
        int lastId = DrareZoConfigsService.getDrareZoLastId();
        if (startIndex + 5 > lastId) {
            startIndex = lastId - 5;
        }
        // Slot i gets list entry startIndex+i-1, so the list must hold at least startIndex+5
        // entries.
        for (int i = 0; i < DrareZoTrack.positions.size(); i++) {
            DrareZoItem item = new DrareZoItem(i, configs.get(startIndex + i - 1));
            track.addActor(item);
            Vector2 p = DrareZoTrack.positions.get(i);
            item.setPosition(p.x, p.y, Align.center);
        }

        // count down
        countdown.addAction(ActionFactory.runAndRepeatEvery(() ->
                countdown.getLabel().setText(TimeFormat.format(TreasureTimeStore.getEndTimeStamp() - TimeUtil.now())), 0.02f
        ));

        // check item availability
        addAction(ActionFactory.runAndRepeatEvery(() -> {
            if (DrareZoService.isAvailable()) return;
            remove();
        }, 0.2f));

        // A capture listener sees the touch before any child does. It returns the base result, so
        // it does not take the touch, and buttons inside still get it.
        addCaptureListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchEvent.invoke();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposeEvent;
    }

    @Override
    public void dispose() {
        disposeEvent.invoke();
        super.dispose();
    }

    /**
     * Holds the track artwork and the item actors. Items are positioned in this group's
     * coordinates using positions.
     */
    private static class DrareZoTrack extends Group {
        /**
         * Slot centres in snake order: top row left to right, middle row right to left, bottom row
         * left to right. Index 0 is the oldest visible offer and index 5 is where new ones appear.
         */
        private static final List<Vector2> positions = new ArrayList<Vector2>() {{
            add(new Vector2(28.5f, 638.5f));
            add(new Vector2(375.5f, 638.5f));
            add(new Vector2(375.5f, 332.5f));
            add(new Vector2(28.5f, 332.5f));
            add(new Vector2(28.5f, 26.5f));
            add(new Vector2(375.5f, 26.5f));
        }};

        public DrareZoTrack() {
            Image line = ResourceManager.newCachedImage("images/texture2d/drareZo/line.png");
            addActor(line);
            // Matches the sizes of the group and the line image, so the arrow alignments below are
            // measured against the track artwork.
            AlignUtils.matchSize(this, line);

            Image arrow1 = ResourceManager.newCachedImage("images/texture2d/drareZo/arrow.png");
            addActor(arrow1);
            AlignUtils.alignOffset(arrow1, Align.topRight, -10, -165);

            Actor arrow2 = ResourceManager.newCachedImage("images/texture2d/drareZo/arrow.png");
            addActor(arrow2);
            AlignUtils.alignOffset(arrow2, Align.top, 0, -16);
            arrow2.setRotation(90);

            Actor arrow3 = ResourceManager.newCachedImage("images/texture2d/drareZo/arrow.png");
            addActor(arrow3);
            AlignUtils.align(arrow3, Align.center);
            arrow3.setRotation(-90);

            Actor arrow4 = ResourceManager.newCachedImage("images/texture2d/drareZo/arrow.png");
            addActor(arrow4);
            AlignUtils.alignOffset(arrow4, Align.bottom, 0, 16);
            arrow4.setRotation(90);

            Image arrow5 = ResourceManager.newCachedImage("images/texture2d/drareZo/arrow.png");
            addActor(arrow5);
            AlignUtils.alignOffset(arrow5, Align.bottomLeft, 10, 165);
        }
    }

    private static class DrareZoItem extends Group implements Disposable {
        private final Image lockIcon = ResourceManager.newCachedImage("images/texture2d/common/lock.png");
        private final Drawable unselectedTexture = ResourceManager.getCachedSprite("images/texture2d/drareZo/treasureUnselected.png");
        private final Drawable selectedTexture = ResourceManager.getCachedSprite("images/texture2d/drareZo/treasureSelected.png");
        private final Image unselectedImage = new Image(unselectedTexture);
        private final Image tickIcon = ResourceManager.newCachedImage("images/texture2d/common/tick.png");
        /**
         * The item's current slot. It starts at the constructor's trackIndex and every claim
         * decrements it. Once it drops below zero, the item stops moving or refreshing on claims.
         */
        private final int[] indexHolder = new int[1];

        private final DrareZoConfig config;
        private final CaptionedImage priceButton;

        /**
         * Assigned only when the config has a chest. It hides that chest's preview bubble.
         */
        private VoidListener hideContent;

        /**
         * This item's reaction to any claim. It is registered on claimEvent and removed again in
         * dispose.
         */
        private final ValueListener<DrareZoConfig> selectEvent;

        public DrareZoItem(int trackIndex, DrareZoConfig config) {
            this.config = config;
            indexHolder[0] = trackIndex;

            addActor(unselectedImage);
            AlignUtils.matchSize(this, unselectedImage);

            String sku = config.getSku();
            String price;
            // A null or empty SKU means a free offer. Otherwise the SKU price is divided by 100
            // and appended as a float: 499 becomes "$4.99" and 500 becomes "$5.0".
            if (sku == null || sku.isEmpty()) {
                price = "Free";
            } else {
                price = "$" + Sku.valueOfName(sku).price / 100f;
            }
            priceButton = new CaptionedImage(
                    ButtonBackgrounds.createGreenButton(215, 65),
                    LabelFactory.createGradientFontLabel(price),
                    0.8f
            );
            addActor(priceButton);
            AlignUtils.alignOffset(priceButton, Align.bottom, 0, 25);
            priceButton.getLabel().setOutline(2, Palette.PALETTE_25);
            // The lock sits inside the button and the label is pushed 25 to the right to make room
            // for it. updateState re-aligns both for each state.
            priceButton.addActor(lockIcon);
            AlignUtils.alignOffset(lockIcon, Align.left, 30, 0);
            priceButton.getLabel().moveBy(25, 0);

            addActor(tickIcon);
            AlignUtils.alignToParentOffset(tickIcon, Align.center, Align.bottom, 0, 57.5f);
            tickIcon.setVisible(false);

            // 奖励, 包括宝箱和宝箱预览
            Group rewardBox = new Group();
            addActor(rewardBox);
            rewardBox.setSize(275, 155);
            AlignUtils.alignOffset(rewardBox, Align.top, 0, -15);
            // A non-zero chest id shows a chest that opens a preview bubble. Zero shows the reward
            // items directly.
            if (config.getChestId() != 0) { // 宝箱
                Image chest = ChestFactory.createChestImage(config.getChestId(), false, 130);
                rewardBox.addActor(chest);
                AlignUtils.align(chest, Align.center);

                Table preview = new Table();
                int count = 0;
                int cardSize = 65;
                // row() is called only after the second card, so the first two cards share row one
                // and all the rest go on row two. For example, 5 items give rows of 2 and 3.
                for (RewardItem rewardItem : config.getItemData()) {
                    preview.add(new BuffCard(rewardItem, cardSize)).pad(7.5f);
                    count++;
                    if (count == 2) {
                        preview.row();
                    }
                }
                preview.pack();

                // The bubble is 25 wider and 52.5 taller than the packed grid. It is added to the
                // item rather than to rewardBox and starts hidden.
                BubbleFrame content = new BubbleFrame(preview.getWidth() + 25, preview.getHeight() + 52.5f);
                addActor(content);
                AlignUtils.alignToParentOffset(content, Align.bottomRight, Align.center, 85, 90);
                content.addActor(preview);
                AlignUtils.align(preview, Align.center);
                content.getCorner().moveBy(15, 1);
                content.setVisible(false);

                // 显示预览
                hideContent = () -> content.setVisible(false);
                // Tapping the chest shows the preview. Touches in the popup hide it again through
                // touchEvent.
                ActorChains.addRunAction(chest, () -> content.setVisible(true));
            } else { // 直接显示道具
                Table itemSet = new Table();
                List<RewardItem> rewardItemList = config.getItemData();
                int itemSize = 65;
                // Fewer items get larger cards: 1 gets 95, 2 get 85, 3 get 70, and any other count
                // gets 65. All cards sit on one row.
                if (rewardItemList.size() == 1) {
                    itemSize = 95;
                } else if (rewardItemList.size() == 2) {
                    itemSize = 85;
                } else if (rewardItemList.size() == 3) {
                    itemSize = 70;
                }
                for (RewardItem rewardItem : rewardItemList) {
                    itemSet.add(new BuffCard(rewardItem, itemSize)).pad(7.5f);
                }
                itemSet.pack();

                rewardBox.addActor(itemSet);
                AlignUtils.align(itemSet, Align.center);
            }

            // Sets the initial look from the stored next purchase id.
            updateState();

            // 领奖
            selectEvent = selectedConfig -> {
                // Compares by reference, so only the item holding the claimed config object takes
                // this branch. If more configs remain than there are slots, it shrinks to 0.1
                // scale over 0.35 seconds and removes itself; otherwise it stays with a tick. The
                // stored next id then becomes id+1, which unlocks the following offer.
                if (selectedConfig == config) { // 购买后, 把当前元素从轨道中移除
                    if (DrareZoConfigsService.remainDrareZoCount() > DrareZoTrack.positions.size()) {
                        setOrigin(Align.center);
                        addAction(Actions.sequence(
                                Actions.scaleBy(-0.9f, -0.9f, 0.35f),
                                Actions.removeActor()
                        ));
                    }

                    // 选中状态
                    tickIcon.setVisible(true);
                    priceButton.setVisible(false);

                    PurchaseIdStore.setNextPurchaseId(config.getId() + 1);
                }
                // Every item decrements, the claimed one included. Example: an item in slot 3
                // moves to slot 2, while the item in slot 0 reaches -1 and returns here.
                int newIndex = --indexHolder[0];
                if (newIndex < 0) return;

                // With fewer configs remaining than slots, items stay where they are and only
                // refresh their state. Otherwise they slide to the previous slot over 0.5 seconds,
                // with touch disabled so the button cannot be pressed mid-move. They refresh and
                // re-enable touch at the end.
                if (DrareZoConfigsService.remainDrareZoCount() < DrareZoTrack.positions.size()) {
                    updateState();
                } else { // 轨道前进
                    Vector2 position = DrareZoTrack.positions.get(newIndex);
                    addAction(Actions.sequence(
                            ActionFactory.runOnAct(() -> setTouchable(Touchable.disabled)),
                            Actions.moveToAligned(position.x, position.y, Align.center, 0.5f),
                            ActionFactory.runOnAct(() -> {
                                updateState();
                                setTouchable(Touchable.enabled);
                            })
                    ));
                }
            };
            claimEvent.add(selectEvent);

            // 购买
            TouchScaleHelper.addHighlightEffect(priceButton);
            // Taps on an item whose id is not the next purchase id are ignored, whether it is
            // claimed or locked, so offers can only be taken in order.
            ActorChains.addTimedAction(priceButton, 5 / 12f, 1 / 12f, () -> {
                if (config.getId() != PurchaseIdStore.getNextPurchaseId()) return;

                // A free offer grants rewards at once. A paid one goes through payWithAd at the
                // SKU price and grants only in the success callback, and claimEvent fires after
                // the grant either way.
                if (sku == null || sku.isEmpty()) {
                    RewardService.claim("drareZo", RewardGroup.fromCollection(config.getItemData()), () -> claimEvent.invoke(config));
                } else {
                    AdPayManager.payWithAd("DrareZo", sku, "DrareZo", Sku.valueOfName(sku).price, () -> {
                        Gdx.app.log("DrareZo", "购买, configs=" + config);
                        RewardService.claim("drareZo", RewardGroup.fromCollection(config.getItemData()), () -> claimEvent.invoke(config));
                    }, null, null);
                }
            });

            // 点击时隐藏预览
            touchEvent.add(hideContent);
        }

        /**
         * Compares the id with the stored next id, and exactly one branch applies. Lower means
         * claimed: selected art, tick, no button. Equal means next: selected art, button without
         * lock, label centred. Higher means locked: unselected art, lock icon, label shifted 25
         * right.
         */
        private void updateState() {
            boolean isClaimed = config.getId() < PurchaseIdStore.getNextPurchaseId();
            boolean isNext = config.getId() == PurchaseIdStore.getNextPurchaseId();
            boolean isLock = config.getId() > PurchaseIdStore.getNextPurchaseId();
            if (isClaimed) {
                AlignUtils.align(priceButton.getLabel(), Align.center);

                unselectedImage.setDrawable(selectedTexture);

                priceButton.setVisible(false);

                // 选中状态
                lockIcon.setVisible(false);
                tickIcon.setVisible(true);
            } else if (isNext) {
                AlignUtils.align(priceButton.getLabel(), Align.center);

                unselectedImage.setDrawable(selectedTexture);

                priceButton.setVisible(true);

                // 选中状态
                lockIcon.setVisible(false);
                tickIcon.setVisible(false);
            } else if (isLock) {
                AlignUtils.alignOffset(lockIcon, Align.left, 30, 0);
                AlignUtils.alignOffset(priceButton.getLabel(), Align.center, 25, 0);

                unselectedImage.setDrawable(unselectedTexture);

                priceButton.setVisible(true);

                // 选中状态
                lockIcon.setVisible(true);
                tickIcon.setVisible(false);
            }
        }

        /**
         * Unregisters from both static events, so a removed item no longer reacts to claims or
         * touches.
         */
        @Override
        public void dispose() {
            touchEvent.remove(hideContent);
            claimEvent.remove(selectEvent);
        }

        /**
         * Actions.removeActor calls remove(), so the shrink animation after a claim also
         * unregisters the item here.
         */
        @Override
        public boolean remove() {
            dispose();
            return super.remove();
        }
    }

    static {
        // Registered once, when the class loads. The 0.25-second delay runs after every claim
        // listener has finished, so the stored next id already reflects the claim.
        claimEvent.add(configReward -> instance.addAction(ActionFactory.delay(0.25f, () -> {
            if (instance == null) return;

            // Fetches the id five past the next one, the offer for slot 5. Example: claiming id 4
            // sets next to 5 and fetches id 10, while the former slot-5 item slides into slot 4. A
            // null result means the chain has no more offers, so nothing is added.
            DrareZoConfig config = DrareZoConfigsService.getDrareZoConfigs(PurchaseIdStore.getNextPurchaseId() + 5);
            if (config == null) return;

            Actor item = new DrareZoItem(5, config);
            instance.track.addActor(item);

            Vector2 position = DrareZoTrack.positions.get(5);
            item.setPosition(position.x, position.y, Align.center);

            // The new item pops in from 0.2 scale to full size over 0.25 seconds, scaling around
            // its centre.
            item.setOrigin(Align.center);
            item.setScale(0.2f);

            item.addAction(Actions.scaleTo(1, 1, 0.25f));
        })));
    }
}
