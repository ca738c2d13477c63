/*
 * Builds the main screen's menu of feature buttons as a scene2d Group. The constructor creates the
 * module buttons and panels, makes each tap open a dialog, page or level, and attaches repeating
 * actions that poll static services (and one bean) to set visibility, red-dot badges and caption
 * text. ModuleButton provides the shared icon, caption and badge layout, and its setVisible asks a
 * Layout parent to lay out again. PlayLevelPanel stacks a normal and a hard play button and shows
 * one of them based on the current progress level. The polling actions run as scene2d actions, so
 * they only update while the actors are being acted on.
 */
package com.badlogic.gdx.ui.main;

import galmevia.ArrowRankPanel;
import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.collection2.CollectionPanel;
import app.json.DebugFlags;
import app.json.SceneUtils;
import app.json.TimeFormat;
import app.json.TimeUtil2;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import app.leaderboard.ApplicationBeanContextHolder;
import app.lucky2.LuckyEntry;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.settings.SettingsScreen;
import app.spine.SkeletonActor;
import app.treasure.TreasureChestScreen;
import app.ui.mask.MaskedWidget;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.LevelEntry;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.util2.StringUtil;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.winstreak2.WinStreakButton;
import tormelor.ui.ElmeTraEntry;
import leaderboard.LeaderboardButton;
import pass.MarblePassPanel;
import servertime.ServerTime;
import shooter.ShooterSkinButton;
import ui.widget.ViewportGroup;

import app.json.GameConfig;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.NoAdService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.drarezo.DrareZoService;
import com.badlogic.gdx.service.clockin.ClockInService;
import com.badlogic.gdx.service.fenvinia.FenviNiaConfigsService;
import com.badlogic.gdx.service.fenvinia.FenviNiaService;
import com.badlogic.gdx.service.luckyturntable.LuckyTurntableService;
import com.badlogic.gdx.service.maininterfacegift.MainInterfaceGiftService;
import com.badlogic.gdx.service.pass.PassService;
import com.badlogic.gdx.service.pass.PassTimeService;
import com.badlogic.gdx.service.treasurechest.TreasureChestService;
import com.badlogic.gdx.service.vip.VipService;
import com.badlogic.gdx.ui.common.DebugDialog;
import com.badlogic.gdx.ui.common.RemoveAdsDialog;
import com.badlogic.gdx.ui.main.drarezo.DrareZoView;

/**
 * Menu of feature entry points, each refreshed from service state by repeating actions rather than
 * by events.
 */
public class MainModuleMenu extends Group {
    
    protected final ModuleButton vipButton;
    
    protected final ModuleButton noAdButton;
    
    protected final ModuleButton clockInButton;
    
    protected final ModuleButton giftButton;
    
    protected final LeaderboardButton emptyPanel;
    
    protected final ModuleButton treasureButton;
    
    protected final ModuleButton coinButton;
    
    protected final ModuleButton saleButton;
    
    protected final ModuleButton passButton;
    
    protected final WinStreakButton rewardGroup;
    
    protected final ArrowRankPanel dialogLayer;
    
    protected final ElmeTraEntry packagePanel;
    
    protected final LuckyEntry panelCache;
    
    protected final ModuleButton luckySpinButton;
    
    protected final MaskedWidget settingsButton;
    
    /**
     * Public so other code can reach the play panel directly; the other parts are exposed through
     * getters or protected access.
     */
    public final PlayLevelPanel playLevelPanel;
    
    protected final OutlinedLabel debugButton;
    
    protected final ShooterSkinButton touchDetector;

    /**
     * Creates every actor first, then the tap handlers, then the polling actions, so no lambda
     * reads a final field before it is assigned.
     */
    public MainModuleMenu() {
        vipButton = new ModuleButton("vip", "images/texture2d/main/moduleButton/vip.png");
        noAdButton = new ModuleButton("No AD", "images/texture2d/main/moduleButton/noAd.png");
        clockInButton = new ModuleButton("clock in", "images/texture2d/main/moduleButton/clockIn.png");
        giftButton = new ModuleButton("Gift", "images/texture2d/main/moduleButton/novicePack.png");
        emptyPanel = new LeaderboardButton();
        treasureButton = new ModuleButton("Treasure", "images/texture2d/main/moduleButton/treasureChest.png");
        coinButton = new ModuleButton("Coin", "images/texture2d/main/moduleButton/fenviNia.png");
        saleButton = new ModuleButton("Sale", "images/texture2d/main/moduleButton/sale.png");
        passButton = new ModuleButton("pass", "images/texture2d/main/moduleButton/pass.png");
        rewardGroup = new WinStreakButton();
        dialogLayer = new ArrowRankPanel();
        packagePanel = new ElmeTraEntry();
        panelCache = new LuckyEntry();
        luckySpinButton = new ModuleButton("Lucky Spin", "images/texture2d/main/moduleButton/turntable.png");
        settingsButton = TouchScaleHelper.addHighlightEffect(new MaskedWidget(ResourceManager.getCachedSprite("images/texture2d/common/settingsButton.png")));
        playLevelPanel = new PlayLevelPanel();
        debugButton = TouchScaleHelper.addHighlightEffect(LabelPresets.createHeaderText("debug"));
        touchDetector = new ShooterSkinButton();
        // Forces the label to receive taps whatever createHeaderText set, because its tap opens
        // the debug dialog.
        debugButton.setTouchable(Touchable.enabled);
        
        // When the service is unavailable, the tap shows at most one reason: a missing server time
        // sync comes first, and only after that the level 11 requirement. If time is synced and
        // level 11 is passed but the service is still unavailable, the tap returns with no tip and
        // no dialog.
        ActorChains.addRunAction(clockInButton, () -> {
            if (!ClockInService.isAvailable()) {
                if (!ServerTime.isSynced()) {
                    TipService.tips("network connection not available");
                } else if (!LevelManager.isLevelPassed(11)) {
                    TipService.tips(StringUtil.format(GameStrings.needPassLevel_$s, 11));
                }
                return;
            }
            new ClockInDialog();
        });
        
        // Same gating as clock-in, but it needs level 16 and opens the turntable page.
        ActorChains.addRunAction(luckySpinButton, () -> {
            if (!LuckyTurntableService.isAvailable()) {
                if (!ServerTime.isSynced()) {
                    TipService.tips("network connection not available");
                } else if (!LevelManager.isLevelPassed(16)) {
                    TipService.tips(StringUtil.format(GameStrings.needPassLevel_$s, 16));
                }
                return;
            }
            new LuckyTurntablePage();
        });
        // Each method reference runs as the tap action, so every tap builds a new instance of the
        // page or dialog.
        ActorChains.addRunAction(vipButton, VipPage::new);
        ActorChains.addRunAction(noAdButton, RemoveAdsDialog::new);
        ActorChains.addRunAction(giftButton, GiftDialog::new);
        ActorChains.addRunAction(saleButton, DrareZoView::new);
        ActorChains.addRunAction(coinButton, FenviNiaPage::new);
        ActorChains.addRunAction(passButton, MarblePassPanel::new);
        ActorChains.addRunAction(settingsButton, SettingsScreen::new);
        // Reads the progress level at tap time, so the level entered always matches the one
        // currently shown on the panel.
        ActorChains.addRunAction(playLevelPanel, () -> LevelEntry.enterLevel(LevelManager.getProgressLevel()));
        ActorChains.addRunAction(debugButton, DebugDialog::new);
        ActorChains.addRunAction(treasureButton, TreasureChestScreen::new);
        
        // Periodic refresh of the buttons' visibility, red dots and captions
        debugButton.addAction(ActionFactory.runAndRepeatEvery(() -> {
            // The button shows while any one of the four debug switches is on; the check runs
            // every 0.02 seconds.
            debugButton.setVisible(GameConfig.debugMode || GameConfig.testMode || DebugFlags.enabled || DebugService.getDebug().isEnabled());
        }, 0.02f));
        // Only this action uses repeatEvery, with the interval given first; the vip visibility is
        // polled by a second action further down.
        vipButton.addAction(ActionFactory.repeatEvery(0.2f, () -> {
            vipButton.setRedDotVisible(VipService.isRewardAvailable());
        }));
        clockInButton.addAction(ActionFactory.runAndRepeatEvery(() -> {
            // When unavailable, only the badge is cleared and the method returns early, so the
            // caption keeps whatever text it had last.
            if (!ClockInService.isAvailable()) {
                clockInButton.setRedDotVisible(false);
                return;
            }
            boolean redDot = ClockInService.isRewardAvailable();
            clockInButton.setRedDotVisible(redDot);
            // Shows the free text while a reward is waiting, otherwise a countdown to the next
            // day, refreshed every 0.2 seconds.
            clockInButton.getNameLabel().getLabel().setText(redDot ? GameStrings.free : TimeFormat.format(TimeUtil2.getTimeUntilNextDay()));
        }, 0.2f));
        
        // Hidden once a no-ad subscription exists or the service reports itself unavailable.
        noAdButton.addAction(ActionFactory.runAndRepeatEvery(() -> noAdButton.setVisible(!NoAdService.hasNoAdSubscription() && NoAdService.isAvailable()), 0.02f));
        // Hidden once the gift has been purchased, even if the service is still available.
        giftButton.addAction(ActionFactory.runAndRepeatEvery(() -> giftButton.setVisible(MainInterfaceGiftService.isAvailable() && !MainInterfaceGiftService.isMainInterfaceGiftPurchase()), 0.02f));
        saleButton.addAction(ActionFactory.runAndRepeatEvery(() -> {
            // Visibility follows the reward check, while the badge separately marks a free reward.
            saleButton.setVisible(DrareZoService.isRewardAvailable());
            saleButton.setRedDotVisible(DrareZoService.isFreeRewardAvailable());
        }, 0.2f));
        coinButton.addAction(ActionFactory.runAndRepeatEvery(() -> {
            // Unlike the other buttons, this service is fetched from the bean holder on each tick
            // instead of through static calls.
            FenviNiaService service = ApplicationBeanContextHolder.getBean(FenviNiaService.class);
            coinButton.setVisible(service.isAvailable());
            boolean redDot = service.isRewardAvailable();
            coinButton.setRedDotVisible(redDot);
            if (redDot) {
                coinButton.getNameLabel().getLabel().setText("Coin");
            } else {
                FenviNiaService fenviNiaService = service;
                long colddown = fenviNiaService.getClaimColdDown();
                long resetColddown = fenviNiaService.getResetColdDown();
                // With no reward to claim, the caption counts down to the reset once every reward
                // is claimed, and otherwise to the next claim.
                String text = TimeFormat.format(FenviNiaConfigsService.isAllClaimed() ? resetColddown : colddown);
                coinButton.getNameLabel().getLabel().setText(text);
            }
        }, 0.2f));
        // Works alongside the 0.2-second badge action on the same button; each action sets a
        // different property.
        vipButton.addAction(ActionFactory.runAndRepeatEvery(() -> vipButton.setVisible(VipService.isAvailable()), 0.02f));
        passButton.addAction(ActionFactory.runAndRepeatEvery(() -> {
            // Shown only while the pass service is available and the pass has not expired. The
            // badge still tracks unclaimed rewards.
            passButton.setVisible(PassService.isAvailable() && !PassTimeService.isPassExpire());
            passButton.setRedDotVisible(PassService.hasUnclaimedReward());
        }, 0.02f));
        treasureButton.addAction(ActionFactory.runAndRepeatEvery(() -> treasureButton.setVisible(TreasureChestService.isAvailable()), 0.02f));
    }

    public LuckyEntry getPanel() {
        return panelCache;
    }

    public ModuleButton getPassButton() {
        return passButton;
    }

    /**
     * Adds the actor as a child, then moves it 125 units down from its aligned position.
     */
    public void addBottomActor(CollectionPanel actor) {
        addActor(actor);
        AlignUtils.alignOffset(actor, 2, 0.0f, -125.0f);
    }

    public ArrowRankPanel getDialogLayer() {
        return dialogLayer;
    }

    public ElmeTraEntry getPackagePanel() {
        return packagePanel;
    }

    /**
     * Play entry that switches between normal and hard styling. Its constructor is private, so
     * only the enclosing menu creates it.
     */
    public static class PlayLevelPanel extends ViewportGroup {
        
        private static class NormalPlayButton extends Group {
            
            /**
             * Read directly by PlayLevelPanel's polling action, which the enclosing class's access
             * to private members allows.
             */
            private final OutlinedLabel levelLabel;

            public NormalPlayButton() {
                Image background = ResourceManager.newCachedImage("images/texture2d/main/playButton.png");
                addActor(background);
                // The button takes the background image's size, which later defines the whole
                // panel's size.
                AlignUtils.matchSize(this, background);
                levelLabel = LabelPresets.createInfoText("Level 0");
                addActor(levelLabel);
                AlignUtils.align(levelLabel, 1);
            }
        }

        private static class HardPlayButton extends Group {
            
            private final OutlinedLabel levelLabel;

            public HardPlayButton() {
                Image background = ResourceManager.newCachedImage("images/texture2d/main/playButtonHard.png");
                addActor(background);
                AlignUtils.matchSize(this, background);
                Actor skull = ResourceManager.newCachedImage("images/texture2d/main/skull.png");
                addActor(skull);
                // The skull sits 15% of the button width in from its aligned position.
                AlignUtils.alignOffset(skull, 8, this.getWidth() * 0.15f, 0.0f);
                levelLabel = LabelPresets.createInfoText("Level 0");
                addActor(levelLabel);
                levelLabel.setAutoFit(true);
                // Auto-fit limits the level text to 45% of the width, so long level numbers shrink
                // instead of overlapping the skull.
                levelLabel.setSizeAndFit(this.getWidth() * 0.45f, this.getHeight());
                // Center the label in the space to the right of the skull
                AlignUtils.alignOffset(levelLabel, 1, (this.getWidth() * 0.5f - skull.getWidth()) / 2.0f, 0.0f);
            }
        }

        /**
         * The panel is sized from the normal button only; the hard button and the looping spine
         * animation are layered on top of it.
         */
        private PlayLevelPanel() {
            NormalPlayButton normalButton = new NormalPlayButton();
            addActor(normalButton);
            AlignUtils.matchSize(this, normalButton);
            HardPlayButton hardButton = new HardPlayButton();
            addActor(hardButton);
            SkeletonActor spine = ResourceManager.newSpineActor("images/dbres/Plan_anniu.json");
            addActor(spine);
            AlignUtils.align(spine, 1);
            spine.setAnimationByIndex(0, true);
            TouchScaleHelper.addHighlightEffect(this);
            // Switch between normal and hard style depending on the current level
            addAction(ActionFactory.runAndRepeatEvery(() -> {
                // Both labels are updated on every tick whatever their visibility, so a switch
                // between styles already shows the right level.
                int level = LevelManager.getProgressLevel();
                boolean isHardLevel = LevelManager.isHardLevel(level);
                normalButton.setVisible(!isHardLevel);
                hardButton.setVisible(isHardLevel);
                normalButton.levelLabel.setText(GameStrings.level + " " + level);
                hardButton.levelLabel.setText(GameStrings.level + " " + level);
            }, 0.02f));
        }
    }

    /**
     * Shared menu button with a background, an icon, a caption plate and a red-dot badge, with
     * sizes derived from a fixed 100-unit height.
     */
    public static class ModuleButton extends ViewportGroup {
        
        protected final Image iconImage;
        
        protected final CaptionedImage nameLabel;
        
        protected final Image redDot;

        public ModuleButton(String name, String icon) {
            Actor background = ResourceManager.newCachedImage("images/texture2d/main/moduleButton/common/background.png");
            addActor(background);
            // Every module button is scaled to 100 units high and the group matches it, so buttons
            // line up whatever the background's source size.
            AlignUtils.scaleToHeight(background, 100.0f);
            AlignUtils.matchSize(this, background);
            iconImage = ResourceManager.newCachedImage(icon);
            // The icon is 80% of the background height (80 units) and raised by 7.5% of the button
            // height (7.5 units).
            SceneUtils.scaleToHeight(iconImage, background.getHeight() * 0.8f);
            addActor(iconImage);
            AlignUtils.alignOffset(iconImage, 1, 0.0f, this.getHeight() * 0.075f);
            Image nameBackground = ResourceManager.newCachedImage("images/texture2d/main/moduleButton/common/nameBackground.png");
            AlignUtils.scaleToHeight(nameBackground, 40.0f);
            nameLabel = new CaptionedImage(nameBackground, LabelFactory.createGradientFontLabel(name), 0.7f);
            addActor(nameLabel);
            // The 40-unit caption plate is aligned with a 15-unit downward offset.
            AlignUtils.alignOffset(nameLabel, 4, 0.0f, -15.0f);
            nameLabel.getLabel().setOutline(1.25f, Palette.PALETTE_23);
            redDot = ResourceManager.newCachedImage("images/texture2d/common/smallRoundRedLabel.png");
            addActor(redDot);
            AlignUtils.scaleToHeight(redDot, 30.0f);
            // The badge starts hidden until a polling action turns it on.
            redDot.setVisible(false);
            TouchScaleHelper.addHighlightEffect(this);
        }

        public CaptionedImage getNameLabel() {
            return nameLabel;
        }

        /**
         * Re-aligns the badge on every call, even when hiding it; polling actions call this every
         * 0.2 or 0.02 seconds.
         */
        protected void setRedDotVisible(boolean visible) {
            redDot.setVisible(visible);
            AlignUtils.alignOffset(redDot, 2, 50.0f, -10.0f);
        }

        public String formatTime(long tick) {
            return TimeFormat.format(tick);
        }

        @Override
        public void setVisible(boolean visible) {
            // Polling actions call this every tick, so the parent is invalidated on each call even
            // when visibility did not change.
            super.setVisible(visible);
            Group parent = this.getParent();
            // Let a layout container rearrange its children when visibility changes
            if (parent instanceof Layout) {
                ((Layout) parent).invalidateHierarchy();
            }
        }
    }
}
