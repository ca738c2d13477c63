/*
 * Builds a full-screen popup with a reward wheel, a spin button limited per day and gated behind a
 * rewarded ad, and a progress bar toward three milestone gifts. A click on the spin button checks
 * availability, blocks the main layer and shows an ad. On success, Wheel.spin picks a random item,
 * turns the pointer to it, claims the reward and fires LuckyTurntableService.afterClaimRewards.
 * That event makes playClaimParticles fly a particle to the counter, and the particle refreshes
 * the progress bar when it arrives. A repeating action keeps the spin button's state and countdown
 * current. Reward previews and tooltips hang off a static listener that any touch on the page
 * invokes to hide them.
 */
package com.badlogic.gdx.ui.main;

import app.layer.MainLayer;

import util.events.MulticastVoidListener;
import util.events.VoidListener;

import app.audio.ResourceManager;

import app.scene2.ActorChains;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import app.widget.BasePopup;
import app.widget.BubbleFrame;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.ImageLabelPanel;
import app.widget.OutlinedLabel;

import completion.Completion;

import app.layout.LayoutGroup;

import app.particle.ScaledParticleActor;

import app.spine.SkeletonActor;

import app.persistence.TurntablePreferences;

import app.shader.DisabledShader;

import app.ui3.ButtonBackgrounds;
import app.ui3.ChestFactory;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.RewardWidgets;
import app.ui3.TouchScaleHelper;

import com.badlogic.gdx.utils.Disposable;
import app.json.AdManager;
import app.json.SceneUtils;
import app.json.TimeFormat;
import app.json.TimeUtil2;

import app.user.LuckyTurntableGiftConfig;
import app.user.LuckyTurntableItemConfig;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.luckyturntable.LuckyTurntableConfigsService;
import com.badlogic.gdx.service.luckyturntable.LuckyTurntableService;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class LuckyTurntablePage extends BasePopup implements Completion, Disposable {
    // Hides open reward previews whenever the page is touched
    private static final MulticastVoidListener disposeListener = new MulticastVoidListener();
    /**
     * Returned by getDisposeSignal.
     */
    private final MulticastVoidListener events = new MulticastVoidListener();

    private final GiftProgressBar progressBar;
    private final Wheel wheel;
    private final ImageLabelPanel spinButton;
    // Kept so dispose can take them off the service's static events.
    private final VoidListener claimParticlesListener = this::playClaimParticles;
    /**
     * Assigned where it is registered, so dispose can remove exactly the same method-reference
     * instance.
     */
    private final VoidListener giftProgressListener;

    public LuckyTurntablePage() {
        SceneUtils.fillScreen(this);

        setupLayout(new Image(), new TurntableDecoration(), ButtonBackgrounds.createCloseButton());
        AlignUtils.alignOffset(this.badge, 18, -25, -25);

        CoinAddButton coinButton = new CoinAddButton(true);
        addActor(coinButton);
        AlignUtils.alignOffset(coinButton, 10, 20, -25);

        progressBar = new GiftProgressBar();
        addActor(progressBar);
        AlignUtils.alignOffset(progressBar, 2, 0, -155);
        progressBar.setOrigin(Align.center);
        progressBar.setScale(1.125f);

        // 创建转盘
        wheel = new Wheel();
        // Inserted before the progress bar in child order, so the wheel draws beneath it.
        addActorBefore(progressBar, wheel);
        // Align value 4 is bottom, so the offset is the midpoint between the bar's bottom edge and
        // 240; e.g. a bottom edge at 1000 gives an offset of 620.
        AlignUtils.alignToParentOffset(wheel, 1, 4, 0, (progressBar.getY(4) + 240) / 2);
        wheel.setOrigin(Align.center);
        wheel.setScale(1.145f);

        // content is raised above the wheel and then placed 195 above the wheel's centre.
        content.toFront();
        AlignUtils.alignToActorOffset(content, wheel, Align.center, 0, 195);

        // Raised again after content, so the bar stays drawn above the content.
        progressBar.toFront();

        // 创建免费转盘按钮
        spinButton = RewardWidgets.createAngledAdButtonSized(365, 140);
        addActor(spinButton);
        AlignUtils.alignToOffset(spinButton, 2, wheel, 4, 0, -100);
        spinButton.getImage().setDrawable(ResourceManager.getEffect("images/texture2d/common/greenButtonWithBorder.png", 25, 25, 25, 25));
        spinButton.visit(new LayoutGroup());
        spinButton.getLabel().setText(freeSpinLabel());

        // 监听领取奖励
        LuckyTurntableService.afterClaimRewards.add(claimParticlesListener);
        LuckyTurntableService.afterClaimGift.add(giftProgressListener = progressBar::updateProgress);
        // Runs every 0.2 s.
        addAction(ActionFactory.runAndRepeatEvery(this::refreshSpinButton, 0.2f));

        // Input stays blocked from here until Wheel.spin has finished its animation and claimed,
        // or until the ad reports failure; the availability check runs separately from the
        // day-count check in refreshSpinButton.
        ActorChains.addRunAction(spinButton, () -> {
            if (!LuckyTurntableService.isRewardAvailable()) {
                TipService.tips("Turn again tomorrow");
                return;
            }
            MainLayer.getInstance().setBlocked(true);
            AdManager.showRewarded("Turntable", controller -> {
                if (controller) {
                    wheel.spin();
                } else {
                    MainLayer.getInstance().setBlocked(false);
                }
            });
        });

        // As a capture listener it fires on touch down, before child listeners; click actions fire
        // later, on release, so a tap on a slot or chest hides all open previews first and then
        // shows its own.
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                disposeListener.invoke();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Shows the remaining daily spins over 2, e.g. a count of 1 gives "Free(1/2)".
     */
    private CharSequence freeSpinLabel() {
        return "Free(" + TurntablePreferences.getDaySpinCount() + "/2)";
    }

    /**
     * A count below 1 greys the button through the disabled shader, blocks touches, hides the
     * extra part and shows the time until the next day centred. Otherwise the normal look and the
     * "Free(n/2)" label come back, offset from the right edge.
     */
    private void refreshSpinButton() {
        if (TurntablePreferences.getDaySpinCount() < 1) {
            spinButton.getGroup().setTarget(DisabledShader.get());
            spinButton.setTouchable(Touchable.disabled);
            spinButton.getExtra().setVisible(false);
            spinButton.getLabel().setText(TimeFormat.format(TimeUtil2.getTimeUntilNextDay()));
            AlignUtils.align(spinButton.getLabel(), Align.center);
        } else {
            spinButton.getGroup().setTarget(null);
            spinButton.setTouchable(Touchable.enabled);
            spinButton.getExtra().setVisible(true);
            spinButton.getLabel().setText(freeSpinLabel());
            AlignUtils.alignOffset(spinButton.getLabel(), Align.right, -35, 2f);
        }
    }

    /**
     * The particle starts at the wheel's centre and moves to the counter in 1 s; updateProgress
     * runs only when it arrives, so the bar grows as the particle lands, and then the particle
     * removes itself.
     */
    private void playClaimParticles() {
        ScaledParticleActor particle = ResourceManager.createParticleEffect("images/particle/turntable/particle");
        particle.setSize(1, 1);
        addActor(particle);
        AlignUtils.alignToActor(particle, wheel, Align.center);
        // The counter's centre is converted into the particle's parent coordinates because
        // moveToAligned works in the parent's space.
        Vector2 local = AlignUtils.localToActorCoords(progressBar.counterLabel, Align.center, particle.getParent());
        particle.addAction(Actions.sequence(
                Actions.moveToAligned(local.x, local.y, Align.center, 1f, Interpolation.fastSlow),
                Actions.run(progressBar::updateProgress),
                Actions.removeActor()
        ));
        particle.setRemoveOnComplete();
        particle.debug();
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return events;
    }

    /**
     * Clearing the static list also drops previews registered by any other open page; the service
     * listeners are removed before the base dispose runs.
     */
    @Override
    public void dispose() {
        disposeListener.clear();
        LuckyTurntableService.afterClaimRewards.remove(claimParticlesListener);
        LuckyTurntableService.afterClaimGift.remove(giftProgressListener);
        super.dispose();
    }

    /**
     * Sized to the ribbon image, with two tilted text groups laid over its top edge.
     */
    private static class TurntableDecoration extends Group {
        public TurntableDecoration() {
            Image image = ResourceManager.newCachedImage("images/texture2d/turntable/caidai.png");
            addActor(image);
            AlignUtils.matchSize(this, image);

            // Lucky Text
            Group luckyGroup = new Group();
            addActor(luckyGroup);
            styleTextActor(GameStrings.lucky, luckyGroup);
            luckyGroup.setRotation(8);
            // Align value 2 is top; both words are offset by fractions of the lucky group's size,
            // so their placement scales with that text.
            AlignUtils.alignOffset(luckyGroup, 2, 
                luckyGroup.getWidth() * -0.5f, 
                luckyGroup.getHeight() * -0.225f);

            // Spin Text
            Group spinGroup = new Group();
            addActor(spinGroup);
            styleTextActor(GameStrings.spin, spinGroup);
            spinGroup.setRotation(-8);
            AlignUtils.alignOffset(spinGroup, 2, 
                luckyGroup.getWidth() * 0.45f,
                luckyGroup.getHeight() * 0.075f);
        }

        /**
         * validate gives the label its preferred size before the group copies it, so the group's
         * bounds match the text when it is aligned and rotated.
         */
        private void styleTextActor(String text, Group group) {
            OutlinedLabel label = LabelFactory.createDefaultLabel(text);
            group.addActor(label);
            label.validate();
            AlignUtils.matchSize(group, label);
            
            label.setStyleColor(new Color(0xFFF600FF));
            label.setOutline(1.25f, new Color(0x930000FF));
            label.setShadow(0f, -1f, new Color(0x6A0000FF));
        }
    }

    /**
     * The track's scaleX shows total spins over 30, and three gift slots sit along it at thirds of
     * its width.
     */
    private static class GiftProgressBar extends Group {
        private final GiftSlot[] slots = new GiftSlot[3];
        private final Image progressTrack;
        private final CaptionedImage counterLabel;

        GiftProgressBar() {
            Image background = ResourceManager.newCachedImage("images/texture2d/turntable/jindudi.png");
            SceneUtils.addSized(this, background);

            progressTrack = ResourceManager.newSizedImage("images/texture2d/turntable/jindutiao.png", 492, 33, 13, 13, 13, 13);
            // scaleX grows the track from its left end.
            progressTrack.setOrigin(Align.left);
            addActor(progressTrack);
            AlignUtils.alignOffset(progressTrack, 1, 0, -1.5f);

            counterLabel = new CaptionedImage(
                    ResourceManager.newCachedImage("images/texture2d/turntable/di.png"),
                    LabelFactory.createOutlinedLabel("1", Color.WHITE, new Color(0x4F2204FF), 1.25f));
            addActor(counterLabel);
            counterLabel.getLabel().setSize(40, 40);
            AlignUtils.align(counterLabel.getLabel(), Align.center);
            // Align value 8 is left, so the counter sits at the track's left end, nudged 5 to the
            // right.
            AlignUtils.alignToOffset(counterLabel, 1, progressTrack, 8, 5, 0);

            String[] iconPaths = {"images/texture2d/turntable/lanse.png", "images/texture2d/turntable/zise.png", "images/texture2d/turntable/hongse.png"};
            for (int i = 0; i < 3; i++) {
                int giftId = i + 1;
                // Gift configs are looked up by ids 1 to 3, matching the three icon paths in
                // order.
                GiftSlot slot = createSlot(iconPaths[i], LuckyTurntableConfigsService.getGiftConfigsById(giftId));
                addActor(slot);
                // Slot centres sit at 0.33 × giftId of the track width from its left edge; with
                // width 492 that is about 162, 325 and 487.
                AlignUtils.alignToOffset(slot, 1, progressTrack, 8, progressTrack.getWidth() * 0.33f * giftId, 0);
                // The preview is a child of the bar, not the slot, and is anchored by its
                // top-right corner (value 18) to the slot's bottom-right (value 20), 45 lower.
                addActor(slot.itemPopup); slot.itemPopup.toFront();
                AlignUtils.alignToOffset(slot.itemPopup, 18, slot, 20, 0, -45);
                slots[i] = slot;
            }
            // The track starts at scaleX 1, so this first call takes the shrink branch and sets
            // the ratio at once instead of animating on open.
            updateProgress();
        }

        private GiftSlot createSlot(String iconPath, LuckyTurntableGiftConfig config) {
            GiftSlot slot = new GiftSlot(
                    ResourceManager.newCachedImage(iconPath),
                    LabelFactory.createOutlinedLabel(
                            String.valueOf(config.getRotationCount()),
                            Color.WHITE, Palette.PALETTE_23, 1.25f),
                    config);

            AlignUtils.scaleToHeight(slot.getImage(), 65); // 统一高度
            // The slot takes the image's size after scaling it to 65 high, so the bottom origin
            // and label alignment use the scaled bounds.
            slot.setSize(slot.getImage().getWidth(),slot.getImage().getHeight());
            slot.getLabel().setSize(40, 40);
            slot.getLabel().validate();
            AlignUtils.alignOffset(slot.getLabel(), Align.center, 0, -5);

            return slot;
        }

        private float progressRatio(){
            // E.g. 12 spins gives 0.4, and 45 spins is clamped to 1.
            var p = TurntablePreferences.getSpinCount() / 30f;
            return Math.max(0, Math.min(p, 1));
        }

        /**
         * A decrease snaps at once, while an increase animates over 0.5 s; the counter and every
         * slot's state are refreshed either way.
         */
        private void updateProgress() {
            if (progressTrack.getScaleX() > progressRatio()) {
                progressTrack.setScaleX(progressRatio());
            } else {
                progressTrack.addAction(Actions.scaleTo(progressRatio(), 1, 0.5f, Interpolation.fastSlow));
            }
            counterLabel.getLabel().setText(TurntablePreferences.getSpinCount());
            for (var s : slots) {
                s.refreshState();
            }
        }

        private static class GiftSlot extends CaptionedImage {
            private final LuckyTurntableGiftConfig gift;
            private final RewardPreview itemPopup;

            public GiftSlot(Image image, OutlinedLabel label, LuckyTurntableGiftConfig gift) {
                super(image, label);
                this.gift = gift;
                setOrigin(Align.bottom);
                itemPopup = new RewardPreview(gift.getItemData());
                TouchScaleHelper.addHighlightEffect(this);
                // E.g. a gift needing 10 spins with 7 done only opens its preview; at 10 or more
                // the click claims it.
                ActorChains.addRunAction(this, () -> {
                    if (gift.getRotationCount() > TurntablePreferences.getSpinCount()) {
                        itemPopup.setVisible(true);
                        return;
                    }
                    LuckyTurntableService.claimGift(gift.getId());
                });
            }

            /**
             * Each branch clears actions and resets rotation first, so repeated refreshes never
             * stack wobble loops or leave the slot tilted. Received gifts hide, reached ones
             * wobble forever, and the rest stand still.
             */
            private void refreshState() {
                if (TurntablePreferences.isPackReceived(gift)) {
                    setVisible(false);
                    clearActions();
                    setRotation(0);
                    return;
                }

                if (TurntablePreferences.getSpinCount() >= gift.getRotationCount()) {
                    setVisible(true);
                    clearActions();
                    setRotation(0);
                    // One cycle turns +10 then −10, a net of zero, so the wobble never drifts.
                    addAction(Actions.forever(Actions.sequence(
                            Actions.rotateBy(10, 0.05f), Actions.rotateBy(0, 0.05f),
                            Actions.rotateBy(-10, 0.05f), Actions.rotateBy(0, 0.05f)
                    )));
                    return;
                }

                setVisible(true);
                clearActions();
                setRotation(0);
            }

            /**
             * Hiding a slot, for instance after its gift is received, also hides its preview.
             */
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);
                if (!visible) {
                    itemPopup.setVisible(false);
                }
            }

            /**
             * A row of item cards over a vertically flipped bubble, hidden until its slot is
             * clicked.
             */
            private static class RewardPreview extends Group {
                private RewardPreview(RewardGroup itemData) {
                    Table t = new Table();
                    addActor(t);
                    for (var i : itemData.items) {
                        t.add(new BuffCard(i, 60))
                                .padLeft(10);
                    }
                    t.pack();
                    AlignUtils.matchSize(this,t);

                    // The bubble is 1.1 times the table's width and 1.7 times its height, leaving
                    // room for its corner.
                    final var bubble = new BubbleFrame(t.getWidth() * 1.1f, t.getHeight() * 1.7f);
                    bubble.getCorner().moveBy(250 / 4f, 0);
                    addActorBefore(t, bubble);

                    bubble.setOrigin(Align.center);
                    bubble.setScale(1, -1);
                    AlignUtils.align(bubble, Align.center);
                    AlignUtils.alignToActorOffset(t, bubble, Align.top, 0, -25);

                    setVisible(false);
                    disposeListener.add(() -> setVisible(false));
                }
            }
        }
    }

    /**
     * Non-static, so it can add tooltip bubbles to the enclosing page.
     */
    private class Wheel extends Group {
        /**
         * Maps each item config to the angle in degrees where it sits. spin looks up the randomly
         * chosen config here, so that config must be a key in this map, or unboxing the null
         * result throws.
         */
        private final Map<LuckyTurntableItemConfig, Float> rewardPositions = new HashMap<>();
        private final Group pointer;

        /**
         * Items sit on a circle of radius 0.3 × the wheel's width, 45° apart and counter-clockwise
         * from the right. For a width of 600 the radius is 180, and item 2 at 90° sits at (0,
         * 180). The width comes from the border sized earlier in the constructor.
         */
        private void layoutRewards() {
            Group t = new Group();
            t.setSize(10, 10);
            addActor(t);
            AlignUtils.alignOffset(t, Align.center, 0, 5);
            float r = getWidth() * .3f;

            for (int ri = 0; ri < LuckyTurntableConfigsService.getItemsConfigs().size(); ri++) {
                var rr = LuckyTurntableConfigsService.getItemsConfigs().get(ri);
                int packId = rr.getChestId();
                // A chest id of 0 shows the first item as a single card; any other id shows a
                // chest with a tooltip of its contents.
                if (packId == 0) {
                    var curr = new BuffCard(rr.getItemData().get(0), 75);
                    t.addActor(curr);
                    float q = ri * 45;
                    curr.setPosition(MathUtils.cosDeg(q) * r, MathUtils.sinDeg(q) * r, 1);
                } else {
                    var curr = ChestFactory.createChestImage(packId, false, 75);
                    t.addActor(curr);
                    float q = ri * 45;
                    curr.setPosition(MathUtils.cosDeg(q) * r, MathUtils.sinDeg(q) * r, 1);

                    Table tooltip = new Table();
                    int i = 0;
                    for (var j : rr.getItemData()) {
                        var bc = new BuffCard(j, 50);
                        tooltip.add(bc).pad(5);
                        // The row break fires only when the counter reaches exactly 3, so the
                        // first row holds three cards and all the rest share the second; e.g. 5
                        // items give 3 + 2.
                        if (++i == 3) {
                            tooltip.row();
                        }
                    }
                    tooltip.pack();

                    final var bubble = new BubbleFrame(tooltip.getWidth() + 25, tooltip.getHeight() + 52.5f);
                    // The bubble is a child of the page so it can draw outside and above the
                    // wheel. Its position is read after a 0.1 s delay, because the constructor
                    // places and scales the wheel only after this method returns.
                    LuckyTurntablePage.this.addActor(bubble);
                    bubble.addAction(ActionFactory.delay(.1f, () -> {
                        var c = AlignUtils.localToActorCoords(curr, Align.top, LuckyTurntablePage.this);
                        bubble.setPosition(c.x, c.y, Align.bottom);
                    }));
                    bubble.addActor(tooltip);
                    AlignUtils.align(tooltip, Align.center);
                    bubble.getCorner().moveBy(0, 1);
                    bubble.setVisible(false);
                    disposeListener.add(() -> bubble.setVisible(false));
                    ActorChains.addRunAction(curr, () -> bubble.setVisible(true));
                }
                // Stored with the same angle formula used for placement, so spin's target matches
                // where the item is drawn.
                rewardPositions.put(rr, ri * 45f);
            }
        }

        /**
         * −1890 is five full clockwise turns plus −90, so the pointer spins five times and stops
         * at targetDeg − 90. The pointer art points up at rotation 0, so an item at 90° gives
         * rotation 0. Snapping to targetDeg − 90 afterwards, the same heading, lets the next
         * rotateTo again cover five full turns instead of only the small gap between two targets.
         */
        private void spin() {
            LuckyTurntableItemConfig randomReward = LuckyTurntableService.getRandomItemConfigs();
            float targetDeg = rewardPositions.get(randomReward);

            pointer.addAction(Actions.sequence(
                    Actions.rotateTo(-1890f + targetDeg, 3f, Interpolation.fastSlow),
                    Actions.run(() -> pointer.setRotation(targetDeg - 90)),
                    Actions.delay(0.1f),
                    Actions.run(() -> {
                        // The callback increments the claim count and fires afterClaimRewards,
                        // which starts the particle flight on the page. Input is unblocked right
                        // after claim is called, without waiting for that callback.
                        RewardService.claim("luckyTurntable", RewardGroup.fromCollection(randomReward.getItemData()), () -> {
                            LuckyTurntableService.addClaimCount();
                            LuckyTurntableService.afterClaimRewards.invoke();
                        });
                        MainLayer.getInstance().setBlocked(false);
                    }))
            );
        }

        /**
         * Children are added in draw order: border, spine animation, round background, rewards,
         * pointer, then the pointer base on top.
         */
        private Wheel() {
            Image border = ResourceManager.newCachedImage("images/texture2d/turntable/zhuanpan-kuang.png");
            SceneUtils.addSized(this, border);

            SkeletonActor skeleton = ResourceManager.newSpineActor("images/dbres/zhuanpan.json");
            addActor(skeleton);
            AlignUtils.alignOffset(skeleton, Align.center, -3, +7);
            skeleton.setAnimationByIndex(0, true);

            Image roundBackground = ResourceManager.newCachedImage("images/texture2d/turntable/zhuanpan-di.png");
            addActor(roundBackground);
            AlignUtils.align(roundBackground, Align.center);

            layoutRewards();

            pointer = new Group();
            addActor(pointer);
            AlignUtils.align(pointer, Align.center);

            Image zhizhengDi = ResourceManager.newCachedImage("images/texture2d/turntable/zhizheng-di.png");
            Image zhizheng = ResourceManager.newCachedImage("images/texture2d/turntable/zhizheng.png");
            pointer.addActor(zhizheng);
            AlignUtils.align(zhizheng, Align.bottom);
            // The base image is loaded before it is added, so its height can be used to lift the
            // pointer by a quarter of it.
            zhizheng.moveBy(0, zhizhengDi.getHeight() * .25f);

            addActor(zhizhengDi);
            AlignUtils.align(zhizhengDi, Align.center);
        }
    }
}
