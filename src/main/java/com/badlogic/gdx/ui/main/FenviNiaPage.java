/*
 * Builds a popup that pays coins in a fixed chain of steps, one step for each rewarded video
 * watched. Each config becomes a ChainCoinItem in a wrap layout, and a FenviNiaButton below the
 * layout starts the ad. After a successful claim the handler stores the next config id and the
 * claim time in FenviNiaPrefs. Items and the button follow that id through
 * FenviNiaPrefs.configsChanged, and items also follow the service's afterReset. Both kinds of
 * child register listeners in their constructors and remove them in dispose(), which their
 * remove() overrides call.
 */
package com.badlogic.gdx.ui.main;

import app.audio.ResourceManager;
import app.audio.SoundManager;
import completion.Completion;
import app.drag.DragState;
import util.events.MulticastVoidListener;
import util.events.ValueListener;
import util.events.VoidListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.json.AdManager;
import com.badlogic.gdx.utils.Disposable;
import app.json.EventRegistry;
import app.json.TimeFormat;
import app.json.TimeUtil;
import app.layer.MainLayer;
import app.layout.LayoutGroup;
import app.leaderboard.ApplicationBeanContextHolder;
import app.ui.mask.WrapLayout;
import app.particle.ScaledParticleActor;
import app.prefs2.ChainCoinTimePrefs;
import app.prefs2.FenviNiaPrefs;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.user.FenviNiaConfig;
import ui.widget.ViewportGroup;
import app.widget.BasePopup;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.SoundService;
import com.badlogic.gdx.service.fenvinia.FenviNiaConfigsService;
import com.badlogic.gdx.service.fenvinia.FenviNiaService;
import com.badlogic.gdx.utils.Align;

import java.util.Collections;
import java.util.List;

public class FenviNiaPage extends BasePopup implements Completion {

    /**
     * Fired from dispose() so that anything holding this popup's Completion signal is told when
     * the popup is torn down.
     */
    private final MulticastVoidListener signal = new MulticastVoidListener();
    /**
     * Kept as a field because showChainCoinEffect() positions the reward effect on it after the
     * constructor has returned.
     */
    private final FenviNiaButton coinButton;

    public FenviNiaPage() {

        // Each config is one step of the chain; its first item's count is the coin amount shown
        // for that step.
        List<FenviNiaConfig> configs = FenviNiaConfigsService.getChainCoinConfigsList();

        EventRegistry.register(this);

        // An invisible image the size of the popup serves as the layout frame, so the coin widgets
        // are laid out over the whole popup.
        Image placeHolderImage = new Image();
        AlignUtils.matchSize(placeHolderImage, this);

        //x    setup title
        Group title = new Group();
        Image titleImage = ResourceManager.newCachedImage("images/texture2d/fenviNia/title.png");
        title.addActor(titleImage);
        AlignUtils.matchSize(title, titleImage);
        // From here on the title is placed against the item layout, not by setupLayout's own
        // position.
        setupLayout(placeHolderImage, title, ButtonBackgrounds.createCloseButton());

        //x    badge
        AlignUtils.alignOffset(badge, Align.topRight, -20f, -25f);

        //x    setup coin add button
        AlignUtils.align(placeHolderImage, Align.center);
        // `true` is passed through to CoinAddButton unchanged; it sits in the top-left corner,
        // mirroring the badge at top right.
        CoinAddButton addCoinButton = new CoinAddButton(true);
        addActor(addCoinButton);
        AlignUtils.alignOffset(addCoinButton, Align.topLeft, 20, -25f);

        // Reverses the list in place, so the wrap layout receives the items in the opposite order
        // to the service's list.
        Collections.reverse(configs);

        //x    setup chain coins
        WrapLayout configsLayout = new WrapLayout();

        // The items' constructors subscribe to prefs and the service, so the items must leave
        // through remove() for those listeners to be dropped.
        for (FenviNiaConfig config : configs)
            configsLayout.addActor(new ChainCoinItem(config));

        // The layout has to be packed before it is centred; every label and button below is
        // positioned relative to its final bounds.
        addActor(configsLayout);
        configsLayout.pack();
        AlignUtils.align(configsLayout, Align.center);

        //x    setup title
        AlignUtils.alignToOffset(title, Align.bottom, configsLayout, Align.top, title.getWidth() * .05f, title.getHeight() * -.1f);

        //x    setup light left
        Image lightLeftImage = ResourceManager.newCachedImage("images/texture2d/fenviNia/light.png");
        addActor(lightLeftImage);
        AlignUtils.alignToOffset(lightLeftImage, Align.center, title, Align.bottomLeft, title.getWidth() * .1f, title.getHeight() * .025f);

        //x    setup light right
        Image lightRightImage = ResourceManager.newCachedImage("images/texture2d/fenviNia/light.png");
        addActor(lightRightImage);
        AlignUtils.alignToActorOffset(lightRightImage, title, Align.center, title.getWidth() * .1f, title.getHeight() * -.135f);

        //x    setup watch to claim
        OutlinedLabel watchToClaimLabel = LabelFactory.createOutlinedLabel("watch video to get up to:", Palette.PALETTE_12, Color.WHITE, 0);
        addActor(watchToClaimLabel);
        watchToClaimLabel.setSizeAndFit(390, 47.5f);
        AlignUtils.alignToOffset(watchToClaimLabel, Align.top, configsLayout, Align.bottom, -90f, -25f);


        //x    setup max coins
        int maxCoins = configs.stream().mapToInt(value -> value.getItemData().get(0).getCount()).sum();
        // maxCoins is the sum of every step's first-item count; with steps of 100, 200 and 300
        // coins the label reads "600 coins".
        OutlinedLabel maxCoinsLabel = LabelFactory.createOutlinedLabel(maxCoins + " coins", Palette.PALETTE_21, Palette.PALETTE_27, 1.25f);
        addActor(maxCoinsLabel);
        maxCoinsLabel.setSizeAndFit(175, 47.5f);
        AlignUtils.alignToOffset(maxCoinsLabel, Align.left, watchToClaimLabel, Align.right, 15f, 0);
        maxCoinsLabel.setAlignment(Align.left);

        //x    setup free coins
        coinButton = new FenviNiaButton();
        addActor(coinButton);
        AlignUtils.align(coinButton, Align.bottom);
        // Saves the horizontal centre given by the bottom alignment, because the next call also
        // moves x; restoring it keeps only the vertical placement under the label, which is offset
        // 90 to the left.
        float x = coinButton.getX(Align.center);
        AlignUtils.alignToOffset(coinButton, Align.top, watchToClaimLabel, Align.bottom, 0f, -25f);
        coinButton.setX(x, Align.center);

        ScaledParticleActor particleActor = ResourceManager.createParticleEffect("images/particle/chainCoin/jbdaiji");
        addActor(particleActor);
        AlignUtils.alignToActorOffset(particleActor, this, Align.top, 0f, 0f);
        particleActor.setEnabledAll(true);

        FenviNiaPage self = this;

        // The main layer is blocked for the whole ad-and-claim flow, and each exit path of the
        // callback below unblocks it again.
        ActorChains.addTimedAction(coinButton, 1 / 3f, 0.083333336f, () -> {

            MainLayer.getInstance().setBlocked(true);

            // The callback receives whether a rewarded ad was shown; if it was not, the flow stops
            // without changing any progress.
            AdManager.showRewarded("FenviNia", loaded -> {

                if (!loaded) {
                    MainLayer.getInstance().setBlocked(false);
                    return;
                }

                // The step paid out is read when the ad finishes, not when the button was pressed,
                // so it reflects any change made meanwhile.
                int configId = FenviNiaPrefs.getNextConfigsId();
                FenviNiaConfig config = FenviNiaConfigsService.getConfigsById(configId);

                // A missing config, such as an id beyond the last one, ends the flow with nothing
                // paid.
                if (config == null) {
                    MainLayer.getInstance().setBlocked(false);
                    return;
                }

                // The 1.25 second delay matches the lifetime of CoinRewardEffect, so the reward is
                // claimed as the effect removes itself.
                addAction(Actions.sequence(
                        Actions.run(self::showChainCoinEffect),
                        Actions.delay(1.25f),
                        Actions.run(() -> RewardService.claim("fenviNia", RewardGroup.fromCollection(config.getItemData()), () -> {
                            // Progress is stored only inside the claim callback, so a claim that
                            // never completes leaves the same step to be paid again.
                            FenviNiaPrefs.setNextConfigsId(configId + 1);
                            ChainCoinTimePrefs.setClaimTimestamp(TimeUtil.now());
                            MainLayer.getInstance().setBlocked(false);
                        }))
                ));
            });

        });

    }


    // 链金币特效
    private void showChainCoinEffect() {
        Actor effect = new CoinRewardEffect();
        // Inserted just before the button among the children, so the effect draws beneath it, then
        // centred on it.
        addActorBefore(coinButton, effect);
        AlignUtils.alignToActor(effect, coinButton, Align.center);
    }

    /**
     * Self-contained 128 by 128 effect: a particle burst, a one-shot spine animation and a sound,
     * after which it removes itself.
     */
    private static class CoinRewardEffect extends Group {
        public CoinRewardEffect() {
            setSize(128, 128);
            ScaledParticleActor centerEffect = ResourceManager.createParticleEffect("images/particle/chainCoin/jinbiguanggao");
            addActor(centerEffect);
            AlignUtils.alignOffset(centerEffect, Align.center, 0, 35f);
            centerEffect.start();

            SkeletonActor rewardAnimation = ResourceManager.newSpineActor("images/dbres/jinbijiangli.json");
            // The skeleton is drawn 250 units above its actor position while the actor itself
            // stays centred in the group.
            rewardAnimation.setOffset(0f, 250f);
            rewardAnimation.setSize(32, 32);
            addActor(rewardAnimation);
            // `false` is the loop flag of the animation at index 0, so it plays through once.
            rewardAnimation.setAnimationByIndex(0, false);
            AlignUtils.align(rewardAnimation, Align.center);

            SoundService.soundExecutor.load(SoundService.getSound("sound/se/fireworks.mp3"), SoundManager.getEffectVolume());
            // After 1.25 seconds the group detaches itself from its parent.
            addAction(Actions.sequence(Actions.delay(1.25f), Actions.removeActor()));
        }
    }

    /**
     * Completion contract: callers add listeners to this signal to learn when the popup is
     * disposed.
     */
    @Override
    public MulticastVoidListener getDisposeSignal() {
        return signal;
    }

    @Override
    public void dispose() {
        // Listeners run before super.dispose(), while the popup is still intact.
        signal.invoke();
        super.dispose();
    }


    /**
     * The free-coins button shows either the next step's coin amount or a countdown, depending on
     * whether the service reports a reward as available.
     */
    private static class FenviNiaButton extends ViewportGroup implements Disposable {
        /**
         * One listener serves both the 0.2 second refresh timer and FenviNiaPrefs.configsChanged;
         * dispose() removes it from the latter.
         */
        private final ValueListener<Integer> refresher;

        public FenviNiaButton() {

            FenviNiaService fenviNiaService = ApplicationBeanContextHolder.getBean(FenviNiaService.class);

            // The LayoutGroup lets the refresher switch the button's visual state through
            // getGroup().setTarget().
            visit(new LayoutGroup());

            //x    setup button image
            Image buttonImage = ButtonBackgrounds.createGreenButtonWithBorder(290, 135);
            addActor(buttonImage);
            // The button takes the 290 by 135 size of its background, and every label below is
            // sized as a fraction of it, for example "Free" at 217.5 by 67.5.
            AlignUtils.matchSize(this, buttonImage);

            //x    setup ad
            Image adImage = ResourceManager.newCachedImage("images/texture2d/common/angledAdIcon.png");
            addActor(adImage);
            AlignUtils.alignToParentOffset(adImage, Align.center, Align.topLeft, 16f, -16f);

            //x    setup free plain text
            OutlinedLabel freePlainLabel = LabelFactory.createGradientFontLabel("Free");
            addActor(freePlainLabel);
            freePlainLabel.setSize(getWidth() * .75f, getHeight() * .5f);
            AlignUtils.alignOffset(freePlainLabel, Align.top, 0, getHeight() * -.075f);
            freePlainLabel.setOutline(1.35f, Palette.PALETTE_25);

            //x    setup coins number label
            OutlinedLabel coinCountLabel = LabelFactory.createGradientFontLabel("xxx coins");
            addActor(coinCountLabel);
            coinCountLabel.setSize(getWidth() * .75f, getHeight() * .325f);
            AlignUtils.alignOffset(coinCountLabel, Align.bottom, 0, getHeight() * .15f);
            coinCountLabel.setColor(Palette.PALETTE_21);
            coinCountLabel.setOutline(1.25f, Palette.PALETTE_27);

            //x    setup time label
            OutlinedLabel timeCountLabel = LabelFactory.createGradientFontLabel("not available");
            addActor(timeCountLabel);
            timeCountLabel.setSize(getWidth() * .75f, getHeight() * .75f);
            AlignUtils.align(timeCountLabel, Align.center);

            //x    add touch effect
            TouchScaleHelper.addHighlightEffect(this);

            FenviNiaButton self = this;

            // When the incoming id exceeds getMaxId(), the chain counts as used up: the last
            // config's amount is shown and the countdown is the reset cooldown. With a max id of 5
            // and an incoming id of 6, config 5 and the reset cooldown are shown.
            refresher = nextId -> {

                int maxId = FenviNiaConfigsService.getMaxId();
                boolean reset = nextId > maxId;
                // When not reset, the amount comes from the id stored in prefs, not from the
                // incoming argument.
                int targetId = reset ? maxId : FenviNiaPrefs.getNextConfigsId();
                FenviNiaConfig config = FenviNiaConfigsService.getConfigsById(targetId);

                coinCountLabel.setText(config.getItemData().get(0).getCount() + " coins");

                boolean available = fenviNiaService.isRewardAvailable();

                // An unavailable reward locks the button both visually (DragState.LOCKED) and for
                // touch, so it cannot be tapped during a cooldown.
                self.getGroup().setTarget(available ? null : DragState.LOCKED);

                self.setTouchable(available ? Touchable.enabled : Touchable.disabled);

                freePlainLabel.setVisible(available);
                coinCountLabel.setVisible(available);
                timeCountLabel.setVisible(!available);

                long colDownTime = fenviNiaService.getResetColdDown();
                long coinColDownTime = fenviNiaService.getClaimColdDown();

                // Only one of the two cooldowns is shown; which one depends on the reset flag
                // computed above.
                timeCountLabel.setText(TimeFormat.format(reset ? colDownTime : coinColDownTime));

            };

            // An immediate call sets the labels correctly before the first timer tick.
            refresher.invoke(FenviNiaPrefs.getNextConfigsId());

            //x    定时器更新倒计时
            addAction(ActionFactory.runAndRepeatEvery(() -> self.refresher.invoke(FenviNiaPrefs.getNextConfigsId()), .2f));

            // Stays subscribed until dispose(), which remove() calls.
            FenviNiaPrefs.configsChanged.add(refresher);
        }


        /**
         * Drops only the prefs subscription; the refresh action is owned by the actor itself.
         */
        @Override
        public void dispose() {
            FenviNiaPrefs.configsChanged.remove(refresher);
        }

        /**
         * Removing the button from its parent also unsubscribes it, so a removed button is never
         * refreshed through prefs.
         */
        @Override
        public boolean remove() {
            dispose();
            return super.remove();
        }
    }


    /**
     * One chain step. Its look (claimed, selected, unselected or last) follows the next config id
     * from prefs and the service's reset event.
     */
    private static class ChainCoinItem extends Group implements Disposable {

        private final FenviNiaConfig config;
        private final ChainCoinItemContent content;
        private final Image tickImage = ResourceManager.newCachedImage("images/texture2d/common/tick.png");
        private final ChainCoinArrows arrows;
        private final ValueListener<Integer> stateListener;
        /**
         * Looked up once per item, and used to unsubscribe the reset listener in dispose().
         */
        private final FenviNiaService fenviNiaService = ApplicationBeanContextHolder.getBean(FenviNiaService.class);
        private final VoidListener resetListener;

        public ChainCoinItem(FenviNiaConfig config) {

            // The config must be assigned before the content is built, because the inner
            // ChainCoinItemContent reads it in its constructor.
            this.config = config;

            //x    setup back ground image
            content = new ChainCoinItemContent();
            addActor(content);
            AlignUtils.matchSize(this, content);

            addActor(tickImage);
            AlignUtils.align(tickImage, Align.center);
            tickImage.setVisible(false);

            //x    setup arrows
            arrows = new ChainCoinArrows();
            addActor(arrows);
            AlignUtils.align(arrows, Align.center);
            arrows.setVisible(false);

            //x    setup listener
            int itemId = config.getId();

            // Steps below the next id are claimed, the next id itself is selected, and id 5
            // otherwise keeps its "last" look. With a next id of 3, items 1 and 2 are claimed, 3
            // is selected, 4 is not updated and 5 is last. Any other higher item keeps its current
            // look; only the reset listener sets UNSELECTED.
            stateListener = nextId -> {
                if (itemId == nextId)
                    updateState(ItemState.SELECTED);
                else if (itemId < nextId)
                    updateState(ItemState.CLAIMED);
                else if (itemId == 5)
                    updateState(ItemState.LAST_UNSELECTED);
            };

            // Called once straight away, so the item shows the stored progress before any change
            // event arrives.
            stateListener.invoke(FenviNiaPrefs.getNextConfigsId());
            FenviNiaPrefs.configsChanged.add(stateListener);


            //x    setup reset
            resetListener = () ->
                    updateState(itemId == 1 ? ItemState.SELECTED : itemId == 5 ? ItemState.LAST_UNSELECTED : ItemState.UNSELECTED);

            // On reset, item 1 becomes selected, item 5 goes back to its last look and every other
            // item becomes unselected. This clears the claimed looks that the state listener never
            // undoes.
            fenviNiaService.afterReset.add(resetListener);
        }


        /**
         * Sets the texture, highlight target, outline colour, tick and arrows together for one
         * state, then rescales and recentres the background image.
         */
        private void updateState(ItemState state) {

            // 230 is the normal background width; the selected and last states widen it to 245.
            float width = 230f;
            boolean showTick = false;
            boolean visible = false;

            switch (state) {
                case CLAIMED: {
                    content.stateImage.setDrawable(content.claimedTexture);
                    // Claimed items are greyed by the highlight target, with a grey colour and an
                    // intensity of 1. The other states clear the target with null.
                    content.getGroup().setTarget(DragState.highlight);
                    content.getGroup().putBounds("a_hdrColor", Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, Color.GRAY.a);
                    content.getGroup().putBounds("a_intensity", 1, 0, 0, 0);
                    content.rewardLabel.setOutlineColor(Palette.PALETTE_25);
                    showTick = true;
                    break;
                }
                case SELECTED: {
                    content.stateImage.setDrawable(content.selectedTexture);
                    content.getGroup().setTarget(null);
                    content.rewardLabel.setOutlineColor(Palette.PALETTE_25);
                    visible = true;
                    width = 245f;
                    break;
                }
                case UNSELECTED: {
                    content.stateImage.setDrawable(content.unselectedTexture);
                    content.getGroup().setTarget(null);
                    content.rewardLabel.setOutlineColor(Palette.PALETTE_23);
                    break;
                }
                case LAST_UNSELECTED: {
                    content.stateImage.setDrawable(content.lastUnselectedTexture);
                    content.getGroup().setTarget(null);
                    content.rewardLabel.setOutlineColor(Palette.PALETTE_23);
                    width = 245f;
                    break;
                }

            }

            //x    set back ground
            AlignUtils.scaleToWidth(content.stateImage, width);
            // The tick is shown only for claimed items and the arrows only for the selected item.
            tickImage.setVisible(showTick);
            arrows.setVisible(visible);

            // Scaling changes the image's size about its corner, so it is re-centred inside the
            // content, whose size stays at the 230-wide layout.
            AlignUtils.align(content.stateImage, Align.center);
        }

        /**
         * Unsubscribes from both sources; remove() calls this so a detached item stops reacting.
         */
        @Override
        public void dispose() {
            FenviNiaPrefs.configsChanged.remove(stateListener);
            fenviNiaService.afterReset.remove(resetListener);
        }

        @Override
        public boolean remove() {
            dispose();
            return super.remove();
        }

        private enum ItemState {
            CLAIMED, SELECTED, UNSELECTED, LAST_UNSELECTED
        }

        /**
         * A non-static inner class, because it reads the enclosing item's config.
         */
        private class ChainCoinItemContent extends ViewportGroup {
            private final TextureRegionDrawable claimedTexture = ResourceManager.getCachedSprite("images/texture2d/fenviNia/claimed.png");
            private final TextureRegionDrawable selectedTexture = ResourceManager.getCachedSprite("images/texture2d/fenviNia/selected.png");
            private final TextureRegionDrawable unselectedTexture = ResourceManager.getCachedSprite("images/texture2d/fenviNia/unselected.png");
            private final TextureRegionDrawable lastUnselectedTexture = ResourceManager.getCachedSprite("images/texture2d/fenviNia/lastUnselected.png");
            /**
             * Starts with the unselected texture, which is what items look like before their first
             * state update.
             */
            private final Image stateImage = new Image(unselectedTexture);
            private final OutlinedLabel rewardLabel;

            public ChainCoinItemContent() {
                addActor(stateImage);
                AlignUtils.scaleToWidth(stateImage, 230f);
                AlignUtils.matchSize(this, stateImage);

                visit(new LayoutGroup());

                // The label shows the first item's coin count only; any further items in the
                // config are not displayed.
                int value = config.getItemData().get(0).getCount();

                //x    setup reward label
                rewardLabel = LabelFactory.createGradientFontLabel(value);
                addActor(rewardLabel);
                // The label fills 75% of the width and 40% of the height of the content, whose
                // size comes from the 230-wide image.
                rewardLabel.setSize(getWidth() * .75f, getHeight() * .4f);
                AlignUtils.align(rewardLabel, Align.center);
                rewardLabel.setOutline(1.35f, Palette.PALETTE_25);
            }
        }


        /**
         * A 340 by 55 pair of arrows centred on the item. Against a 230-wide background each arrow
         * reaches (340 - 230) / 2 = 55 units past the item's side.
         */
        private static class ChainCoinArrows extends Group {
            public ChainCoinArrows() {
                setSize(340, 55);

                Image leftArrowImage = ResourceManager.newCachedImage("images/texture2d/fenviNia/arrow.png");
                addActor(leftArrowImage);
                AlignUtils.align(leftArrowImage, Align.left);

                Actor rightArrowImage = ResourceManager.newCachedImage("images/texture2d/fenviNia/arrow.png");
                addActor(rightArrowImage);
                AlignUtils.align(rightArrowImage, Align.right);
                // The right arrow is the same texture mirrored by a -1 x scale about its centre,
                // so both arrows point inward.
                rightArrowImage.setOrigin(Align.center);
                rightArrowImage.setScaleX(-1f);
            }
        }
    }
}
