/*
 * Builds the dialog shown before a level: a framed panel titled with the level id, an egg panel
 * that grants a random item after a rewarded ad, three booster slots, a help button and a play
 * button. Each PropSlot toggles between UNSELECTED and SELECTED from a timed-action callback and
 * re-applies its state every 0.2 s, adding or removing its item type in the game scene's
 * ballQueueA and ballQueueB. The constructor stores itself in the static instance, which dispose
 * clears, and remove calls dispose first. hide closes an open BoosterDialog before hiding the
 * dialog itself.
 */
package app.boost;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import registry.ActivityRegistry;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.LifeManager;
import app.audio.ResourceManager;

import app.bootstrap.ServiceEvents;

import callback.ActionCallback;

import completion.Completion;

import app.dialog.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.input.LayerManager;

import app.json.AdManager;
import common.EggConfig;
import app.json.DebugFlags;
import app.json.EventRegistry;
import app.json.FeatureConfig;
import app.json.ActorLayout;
import app.json.SceneUtils;
import app.json.TimeUtil2;
import app.json.WidgetFactory;

import app.layer.GameLayer;

import app.model.Level;
import app.model.LevelType;

import app.particle.ScaledParticleActor;

import app.persistence.GameStatsPreferences;

import app.prefs.IntPref;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.spine.SkeletonActor;

import app.ui.CooldownClickActor;

import app.ui.update.DialogFrame;

import app.ui3.LabelFactory;
import app.ui3.TouchScaleHelper;

import app.ui5.ItemCard;

import app.util2.ActorUtil;
import app.util2.Log;
import app.util2.RandomUtil;

import app.widget.OutlinedLabel;

import ui.widget.ViewportGroup;

import util.events.MulticastVoidListener;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.service.EggService;
import com.badlogic.gdx.service.LifeService;
import com.badlogic.gdx.service.PreparationService;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;
import com.badlogic.gdx.ui.common.CoinShopDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class DialogPreparation extends BaseDialog implements Completion {

    /**
     * Last constructed dialog, set at the start of the constructor and reset to null in dispose,
     * so getInstance returns null before any construction and after a dispose.
     */
    private static DialogPreparation instance;
    /**
     * Handed out by getDisposeSignal and fired in dispose before the base class disposes.
     */
    private final MulticastVoidListener disposeSignal2 = new MulticastVoidListener();
    /**
     * Filled in the constructor, one slot per booster, in the same order as the stock and
     * time-limited type arrays.
     */
    private final PropSlot[] propSlots = new PropSlot[3];
    /**
     * True while a rewarded-ad request from startEggOpening is pending; further calls return at
     * once until the ad callback reaches its last line.
     */
    private boolean busy;
    /**
     * Set when the first successful ad starts the egg animation; later successful callbacks do
     * nothing, so the egg opens at most once per dialog.
     */
    private boolean eggStarted;
    /**
     * BoosterDialog opened by the help button; hide removes it first while it is still on a stage.
     */
    private BoosterDialog overlay;
    protected final CooldownClickActor helpButton = new CooldownClickActor(
            ResourceManager.newCachedImage("images/texture2d/common/helpButton.png")
    );
    /**
     * Fired by the play-button callback just before GameManager.toGameLayer.
     */
    public final MulticastVoidListener onClose = new MulticastVoidListener();
    /**
     * Fired by hide only when the dialog itself hides, not when hide only closes the booster
     * dialog.
     */
    public final MulticastVoidListener onHide = new MulticastVoidListener();
    protected DialogFrame panel3;
    protected EggPanel eggPanel;
    protected Group stageTable;
    protected ItemCard retryButton;

    /**
     * Left empty: all layout is done in the constructor.
     */
    @Override
    public void layoutContent() {
    }

    @Override
    public void show() {
        // endSignal fires before the base show, and gameSignal, carrying this dialog, after it.
        ServiceEvents.endSignal.invoke();
        super.show();
        ServiceEvents.gameSignal.invoke(this);
    }

    /**
     * id doubles as the Spine skin index set on the egg animation; name is a lower-case label
     * reported by toString.
     */
    public enum EggType {
        GOLDEN(1, "golden"),
        PURPLE(2, "purple");

        public final int id;
        public final String name;

        EggType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return "DialogPreparation.EggType."
                    + name() + "(id=" + id + ", name=" + name + ")";
        }
    }

    /**
     * A 475-wide inner image holding a Spine egg, a swinging image, a hidden particle effect and a
     * row that shows an ad icon with the free label, or a lock and unlock level when the feature
     * is not available.
     */
    private class EggPanel extends Group {
        private final Image eggBackground;
        private final Table buttonGroup;
        private final SkeletonActor eggAnimation;
        private final EggType eggType;
        private final Image eggImage;
        private final Image freeLabel;
        private final OutlinedLabel freeLabelActor;

        // Shows a lock with the unlock level when the egg is not yet available
        private void refreshLockState() {
            // Returns at once when the egg is available; otherwise the panel is disabled and the
            // row is rebuilt with the lock sprite and level text. Example: an availableLevel of 4
            // gives the text "level5", with no space.
            if (PreparationService.isPreparationEggAvailable()) return;

            ActorUtil.disable(this);

            Image lockIcon = new Image(ResourceManager.getCachedSprite(
                    "images/texture2d/common/lock.png"));

            freeLabel.setDrawable(lockIcon.getDrawable());

            freeLabelActor.setText("level"
                    + (FeatureConfig.Feature.PREPARATION_EGG.availableLevel + 1));

            // Clearing the table drops the old cells, so the lock replaces the ad icon instead of
            // being appended after the free label.
            buttonGroup.clear();

            buttonGroup.add(freeLabel)
                    .size(lockIcon.getWidth(), lockIcon.getHeight())
                    .padRight(20f);
            buttonGroup.add(freeLabelActor);
        }

        /**
         * Needs the panel to have a parent, since the dark overlay is added to it. Both actions on
         * eggAnimation run side by side: after one second onFinished runs, then the overlay shows
         * the inner image again, fades out over 0.2 s, calls removeMask and removes itself.
         */
        private void playOpenAnimation(ActionCallback onFinished) {
            this.eggBackground.addAction(Actions.fadeOut(0.1f));
            this.buttonGroup.addAction(Actions.fadeOut(0.1f));

            Image overlay = SceneUtils.createOverlay();
            this.getParent().addActor(overlay);
            AlignUtils.align(overlay, 1);
            // The overlay starts fully transparent and reaches 0.8 alpha over 0.2 s.
            overlay.getColor().a = 0f;
            overlay.addAction(Actions.alpha(0.8f, 0.2f));

            // The overlay was added to the parent after this panel, so without toFront it would
            // draw over the egg.
            this.toFront();

            // The inner image stays hidden while the opening plays and returns when the overlay
            // starts to fade.
            this.eggImage.setVisible(false);

            this.eggAnimation.setAnimationByIndex(0, false);

            this.eggAnimation.addAction(
                    Actions.sequence(
                            Actions.delay(1.0f),
                            ActionFactory.runOnAct(onFinished::call),
                            ActionFactory.runOnAct(() -> {
                                overlay.addAction(
                                        Actions.sequence(
                                                Actions.run(() -> this.eggImage.setVisible(true)),
                                                Actions.fadeOut(0.2f),
                                                ActionFactory.runOnAct(() -> removeMask()),
                                                Actions.removeActor()
                                        )
                                );
                            })
                    )
            );

            // Switch to the idle loop once the opening track has finished
            this.eggAnimation.addAction(
                    Actions.delay(
                            this.eggAnimation.getTrackDuration(0),
                            ActionFactory.runOnAct(() -> this.eggAnimation.setAnimationByIndex(3, true))
                    )
            );
        }

        public Image getEggImage() {
            return this.eggImage;
        }

        private EggPanel() {
            this.setTransform(false);
            this.eggImage = ResourceManager
                    .newCachedImage("images/texture2d/common/prepareAndLose/egg_background.png");
            this.addActor(this.eggImage);
            AlignUtils.scaleToWidth(this.eggImage, 475);
            // The panel copies its size from the inner image after that image is scaled to 475
            // wide, so every later centering and offset is measured against it.
            AlignUtils.matchSize(this, this.eggImage);

            Actor backgroundEffect = ResourceManager
                    .newCachedImage("images/texture2d/litec/gamestart/ks-baoxiangtouying.png");
            this.addActor(backgroundEffect);
            // Origin at the center (libgdx Align.center).
            backgroundEffect.setOrigin(1);

            // Golden or purple is fixed once here; the same type later picks the skin, scale, idle
            // animation and the item requested after the ad.
            this.eggType = PreparationService.isGoldenEgg() ? EggType.GOLDEN : EggType.PURPLE;
            this.eggAnimation = ResourceManager
                    .newSpineActor("images/dbres/Zuma_lite_King_eggs.json");
            this.eggAnimation.setApplyScale(true);
            this.eggAnimation.setSkinByIndex(eggType.id);
            this.addActor(this.eggAnimation);
            // Golden: egg scaled 1.1 and raised 60, effect image at 90% alpha and 210 wide.
            // Purple: egg scaled 1.2 and raised 80, effect image 225 wide.
            if (eggType == EggType.GOLDEN) {
                this.eggAnimation.setScale(1.1f);
                ActorUtil.centerOnWithOffset(this.eggAnimation, this, 0, 60);
                backgroundEffect.getColor().a *= 0.9f;
                AlignUtils.scaleToWidth(backgroundEffect, 210);
                AlignUtils.alignOffset(backgroundEffect, 4, 0, 12);
            } else {
                this.eggAnimation.setScale(1.2f);
                ActorUtil.centerOnWithOffset(this.eggAnimation, this, 0, 80);
                AlignUtils.scaleToWidth(backgroundEffect, 225);
                AlignUtils.alignOffset(backgroundEffect, 4, 0, 16);
            }

            this.buttonGroup = new Table();
            // The row ignores touch, so it never takes input meant for the egg panel.
            this.buttonGroup.setTouchable(Touchable.disabled);
            this.addActor(this.buttonGroup);
            ActorUtil.centerOn(this.buttonGroup, this);
            // Centered on the panel, then lowered 108 so the row sits below the egg.
            this.buttonGroup.moveBy(0, -108);

            this.freeLabelActor = LabelFactory.createGradientFontLabel(GameStrings.free);
            this.freeLabelActor.setOutline(1.75f, SceneUtils.rgbColor(148, 24, 0));
            this.freeLabelActor.setSizeAndFit(90f, 40f);
            this.freeLabel = ResourceManager.newCachedImage("images/texture2d/common/adIcon.png");
            // The ad icon is scaled to the fitted label height and then grown by 10 in each
            // dimension; with a 40-high label it ends 50 high.
            SceneUtils.scaleToHeight(this.freeLabel, this.freeLabelActor.getHeight());
            this.freeLabel.setSize(
                    this.freeLabel.getWidth() + 10, this.freeLabel.getHeight() + 10
            );
            this.buttonGroup.add(freeLabel)
                    .size(this.freeLabel.getWidth(), this.freeLabel.getHeight())
                    .padRight(20f);
            this.buttonGroup.add(this.freeLabelActor);

            this.eggBackground = ResourceManager
                    .newCachedImage("images/texture2d/litec/gamestart/chuizi.png");
            this.addActor(this.eggBackground);
            this.eggBackground.setScale(1.1f);
            AlignUtils.alignOffset(this.eggBackground, 1, 110, 60);
            // Origin 20 is libgdx Align.bottomRight, so the endless swing below pivots on that
            // corner: 30 degrees clockwise in 0.5 s, then back in 0.5 s.
            this.eggBackground.setOrigin(20);
            this.eggBackground.addAction(Actions.forever(
                    Actions.sequence(
                            Actions.rotateBy(-30, 0.5f),
                            Actions.rotateBy(30, 0.5f)
                    )
            ));
            ScaledParticleActor particleEffect = ResourceManager
                    .createParticleEffect("images/texture2d/litec/gamestart/lizi/ks-baoxiang-lizitexiao");
            this.addActor(particleEffect);
            ActorUtil.centerOn(particleEffect, this);
            particleEffect.start();
            // The particle effect is started but left invisible.
            particleEffect.setVisible(false);

            // Idle loop before opening: animation index 1 for purple, 2 for golden; the opening
            // uses index 0 and then loops index 3.
            this.eggAnimation.setAnimationByIndex(
                    this.eggType == EggType.PURPLE ? 1 : 2, true
            );

            SceneUtils.disableTouch(this);

            // startEggOpening is the callback, so the egg request passes the outer dialog's busy
            // and eggStarted checks.
            ActorChains.addTimedAction(this, 1f / 3f, 1f / 12f,
                    DialogPreparation.this::startEggOpening);

            // Runs last so that, when locked, the finished ad row is replaced and the whole panel
            // disabled.
            refreshLockState();
        }
    }

    /**
     * One booster slot: a 135-wide frame with the item image, a count badge for owned stock and a
     * countdown strip for an active timed buff. itemType is the stock item put into the game scene
     * queues; timeLimitedType is only used to look up the buff.
     */
    public static class PropSlot extends ViewportGroup {
        private final TextureRegionDrawable backgroundImage = ResourceManager
                .getCachedSprite("images/texture2d/common/prepareAndLose/propBackground.png");
        private final TextureRegionDrawable selectedBackground = ResourceManager
                .getCachedSprite("images/texture2d/common/prepareAndLose/propSelectedBackground.png");
        private final Image frameImage = new Image(backgroundImage);
        /**
         * Each slot starts UNSELECTED; the repeating action sets its real state on its first run.
         */
        private SlotState state = SlotState.UNSELECTED;
        public final ItemType itemType;
        private final CountdownView countdownView;
        private final ItemType timeLimitedType;
        private final CountBadge countBadge;

        /**
         * Returns timeLimitedType, not the public itemType field.
         */
        public ItemType getItemType() {
            return this.timeLimitedType;
        }

        /**
         * Reads the outer itemType, so the slot must assign that field before building the badge.
         * The first background is green for a count of 0 and red otherwise; setState drives every
         * part afterwards.
         */
        public class CountBadge extends Group {
            private final TextureRegionDrawable redTexture;
            private final TextureRegionDrawable greenTexture;
            private final Image background;
            private final Image tick;
            private final OutlinedLabel plusLabel;
            private final OutlinedLabel countLabel;

            public CountBadge() {
                this.redTexture = ResourceManager
                        .getCachedSprite("images/texture2d/common/smallRoundRedLabel.png");
                this.greenTexture = ResourceManager
                        .getCachedSprite("images/texture2d/common/smallRoundGreenLabel.png");
                this.background = new Image(itemType.getCount() == 0 ? this.greenTexture : this.redTexture);
                this.tick = ResourceManager.newCachedImage("images/texture2d/common/commonTick.png");
                this.plusLabel = LabelFactory.createGradientFontLabel("+");
                this.countLabel = LabelFactory.createGradientFontLabel(itemType.getCount());

                AlignUtils.scaleToWidth(this.background, 55);
                this.addActor(this.background);
                AlignUtils.matchSize(this, this.background);

                this.countLabel.setOutline(1.25f, new Color(0x690000ff));
                // The count label fits 70% of the badge and is raised by 5% of the badge height.
                this.countLabel.setSizeAndFit(this.getWidth() * 0.7f, this.getHeight() * 0.7f);
                this.addActor(this.countLabel);
                AlignUtils.alignOffset(this.countLabel, 1, 0, this.getHeight() * 0.05f);

                this.addActor(this.tick);
                AlignUtils.scaleToWidth(this.tick, 35);
                AlignUtils.align(this.tick, 1);

                this.plusLabel.setOutline(1.75f, new Color(0x187d00ff));
                AlignUtils.scaleToHeight(this.plusLabel, 50);
                this.addActor(this.plusLabel);
                AlignUtils.alignOffset(this.plusLabel, 1, 0, 3);
            }
        }

        /**
         * Uses PropSlot.this.getWidth(), so it must be built after the slot takes the frame's
         * size; the strip is 1.15 times the slot width and is lowered by a quarter of its height.
         */
        public class CountdownView extends Group {
            private final Image strip = ResourceManager
                    .newCachedImage("images/texture2d/common/strip.png");
            private final Image infinite = ResourceManager
                    .newCachedImage("images/texture2d/common/infinite.png");
            private final OutlinedLabel timeLabel = LabelFactory.createGradientFontLabel("00:00");

            public CountdownView() {
                AlignUtils.scaleToWidth(this.strip, PropSlot.this.getWidth() * 1.15f);
                this.addActor(this.strip);
                AlignUtils.matchSize(this, this.strip);
                AlignUtils.alignOffset(this.strip, 4, 0, this.getHeight() * -0.25f);

                this.addActor(this.infinite);
                AlignUtils.scaleToHeight(this.infinite, this.getHeight() * 0.5f);
                AlignUtils.alignToActorOffset(this.infinite, this.strip, 8,
                        this.getWidth() * 0.05f, 0);

                this.addActor(this.timeLabel);
                this.timeLabel.setSizeAndFit(this.getWidth() * 0.5f, this.getHeight() * 0.75f);
                // The time label is shifted right by half the infinity icon's width so both fit on
                // the strip; FREE re-centers it and hides the icon.
                AlignUtils.alignToActorOffset(this.timeLabel, this.strip, 1,
                        this.infinite.getWidth() * 0.5f, 0);

                this.timeLabel.setOutline(1, new Color(0x295e09ff));
            }
        }

        /**
         * FREE and TIME_LIMITED put itemType in ballQueueB and disable touch; SELECTED puts it in
         * ballQueueA; UNSELECTED removes it from both.
         */
        public enum SlotState {
            FREE,
            TIME_LIMITED,
            SELECTED,
            UNSELECTED
        }

        public PropSlot(ItemType itemType, ItemType timeLimitedType) {
            this.itemType = itemType;
            this.timeLimitedType = timeLimitedType;

            // The slot's size comes from the frame scaled to 135 wide; the badge and countdown
            // built below depend on it.
            AlignUtils.scaleToWidth(this.frameImage, 135);
            this.addActor(this.frameImage);
            AlignUtils.matchSize(this, this.frameImage);

            Image typeImage = itemType.getImage();
            this.addActor(typeImage);
            AlignUtils.scaleToHeight(typeImage, 100);
            AlignUtils.align(typeImage, 1);

            this.countBadge = new CountBadge();
            this.addActor(this.countBadge);
            AlignUtils.alignOffset(this.countBadge, 20,
                    this.countBadge.getWidth() * 0.2f, this.countBadge.getHeight() * -0.2f);

            this.countdownView = new CountdownView();
            this.addActor(this.countdownView);
            AlignUtils.align(this.countdownView, 4);

            // Re-apply the state every 0.2 s from creation, preferring an active timed buff
            this.addAction(ActionFactory.runAndRepeatEvery(() -> {
                // TIME_LIMITED and UNSELECTED swap according to the buff. Re-applying SELECTED
                // returns early, since SELECTED only proceeds from UNSELECTED; FREE re-applies its
                // visuals, and the contains check keeps a second copy out of ballQueueB. Each
                // UNSELECTED pass refreshes the count badge and each TIME_LIMITED pass updates the
                // countdown text.
                switch (state) {
                    case TIME_LIMITED:
                    case UNSELECTED:
                        if (LifeManager.isTimeBuffActive(timeLimitedType)) {
                            setState(SlotState.TIME_LIMITED);
                        } else {
                            setState(SlotState.UNSELECTED);
                        }
                        break;
                    default:
                        setState(this.state);
                        break;
                }
            }, 0.2f));

            TouchScaleHelper.addPulseEffect(this);

            ActorChains.addTimedAction(this, 0.20000002f, 1f / 15f,
                    () -> {
                        // Only UNSELECTED and SELECTED toggle; FREE and TIME_LIMITED slots ignore
                        // this callback.
                        switch (state) {
                            case UNSELECTED:
                                this.setState(PropSlot.SlotState.SELECTED);
                                break;
                            case SELECTED:
                                this.setState(PropSlot.SlotState.UNSELECTED);
                                break;
                            default:
                                break;
                        }
                    }
            );
        }

        /**
         * Updates the visuals and game scene queues for the requested state and stores it at the
         * end; every early return leaves the previous state in place.
         */
        public void setState(SlotState state) {
            switch (state) {
                case FREE -> {
                    this.frameImage.setDrawable(this.selectedBackground);
                    this.countBadge.setVisible(false);
                    this.countdownView.setVisible(true);

                    AlignUtils.alignToActor(this.countdownView.timeLabel, this.countdownView.strip, 1);
                    this.countdownView.infinite.setVisible(false);
                    this.countdownView.timeLabel.setText("FREE");
                    this.setTouchable(Touchable.disabled);
                    if (!GameManager.getGameScene().ballQueueB.contains(itemType, true)) GameManager.getGameScene().ballQueueB.add(itemType);
                }
                case TIME_LIMITED -> {
                    // Without an active buff, TIME_LIMITED is refused and the slot keeps its
                    // state; the repeating action then falls back to UNSELECTED.
                    if (!LifeManager.isTimeBuffActive(this.timeLimitedType)) {
                        return;
                    }

                    this.frameImage.setDrawable(this.selectedBackground);
                    this.countBadge.setVisible(false);
                    this.countdownView.setVisible(true);

                    AlignUtils.alignToActorOffset(this.countdownView.timeLabel, this.countdownView.strip, 1,
                            this.countdownView.infinite.getWidth() * 0.5f, 0);
                    this.countdownView.infinite.setVisible(true);

                    // Remaining time is the buff end minus now in milliseconds; an end 90,000 ms
                    // ahead passes 90000 to formatDuration. The stock itemType, not
                    // timeLimitedType, is queued.
                    long endTime = LifeManager.getTimeBuffEnd(this.timeLimitedType);
                    long now = System.currentTimeMillis();
                    long remain = endTime - now;
                    this.countdownView.timeLabel.setText(TimeUtil2.formatDuration(remain));
                    this.setTouchable(Touchable.disabled);

                    if (!GameManager.getGameScene().ballQueueB.contains(this.itemType, true)) GameManager.getGameScene().ballQueueB.add(this.itemType);
                }
                case SELECTED -> {
                    // Only an UNSELECTED slot can become SELECTED, so each add to ballQueueA
                    // follows an UNSELECTED pass that removed the item.
                    if (this.state != SlotState.UNSELECTED) {
                        return;
                    }
                    // With nothing in stock, the slot stays UNSELECTED and an CoinShopDialog is built for
                    // this item instead.
                    if (itemType.getCount() <= 0) {
                        new CoinShopDialog(this.itemType);
                        return;
                    }

                    this.frameImage.setDrawable(this.selectedBackground);
                    this.countdownView.setVisible(false);
                    this.countBadge.setVisible(true);
                    this.countBadge.background.setDrawable(this.countBadge.greenTexture);
                    this.countBadge.plusLabel.setVisible(false);
                    this.countBadge.tick.setVisible(true);
                    this.countBadge.countLabel.setText("");
                    this.setTouchable(Touchable.enabled);

                    GameManager.getGameScene().ballQueueA.add(itemType);
                }
                case UNSELECTED -> {
                    // Example: a count of 3 gives a red badge reading 3 with plus and tick hidden;
                    // a count of 0 gives a green badge with the plus shown and no number.
                    boolean hasEnough = itemType.getCount() > 0;

                    this.frameImage.setDrawable(this.backgroundImage);
                    this.countdownView.setVisible(false);
                    this.countBadge.setVisible(true);
                    this.countBadge.background.setDrawable(
                            hasEnough ? this.countBadge.redTexture : this.countBadge.greenTexture
                    );
                    this.countBadge.plusLabel.setVisible(!hasEnough);
                    this.countBadge.tick.setVisible(false);
                    String label = "";
                    if (hasEnough) {
                        label = String.valueOf(itemType.getCount());
                    }
                    this.countBadge.countLabel.setText(label);
                    this.setTouchable(Touchable.enabled);

                    // Removing from both queues undoes the additions made by the other states.
                    GameManager.getGameScene().ballQueueA.removeValue(itemType, true);
                    GameManager.getGameScene().ballQueueB.removeValue(itemType, false);
                }
            }
            this.state = state;
        }
    }

    public static DialogPreparation getInstance() {
        return instance;
    }

    // Debug-only button that randomizes the stored level counter
    private void addDebugButton() {
        // Returns unless either of the two debug flags is set.
        if (!com.badlogic.gdx.g.k && !DebugFlags.debugMode) {
            return;
        }

        ItemCard test = WidgetFactory.createBadgeAtDefaultY(150, "Fresh day");
        this.addActor(test);
        test.setPosition(10, 10);
        test.setSize(150, 50);
        test.setClickCallback(v -> {
            // The click sets the level-count preference to a random value between
            // EggConfig.type1Range(true) and type1Range(false), clears isComLevelPref and logs the
            // new value.
            IntPref type1 = GameStatsPreferences.comLevelCountPref;
            type1.setValue(
                    RandomUtil.randomIntRange(
                            EggConfig.type1Range(true),
                            EggConfig.type1Range(false)
                    )
            );
            GameStatsPreferences.isComLevelPref.setValue(false);
            Log.trace("DialogPreparation",
                    "战前砸蛋", "type1:" + type1.getValue());
        });
    }

    /**
     * Requests a rewarded ad with the placement "Gstart_prop". On the first success it plays the
     * opening animation, whose callback asks EggService for a random item of the panel's egg type,
     * and disables the egg panel.
     */
    private void startEggOpening() {
        if (this.busy) {
            return;
        }
        this.busy = true;

        AdManager.showRewarded("Gstart_prop", success -> {
            // A failed ad leaves eggStarted false, so the egg can be tried again.
            if (success) {
                if (this.eggStarted) {
                    return;
                }
                this.eggStarted = true;
                this.eggPanel.playOpenAnimation(
                        () -> EggService.getRandomItem(this, eggPanel.eggType)
                );

                ActorUtil.disable(this.eggPanel);
            }
            this.busy = false;
        });
    }

    public DialogPreparation() {
        // Set first, so getInstance returns this dialog while the rest of the constructor runs.
        instance = this;

        EventRegistry.register(this);

        DialogPreparation.this.removeOnHide = true;

        Level level = GameManager.getCurrentLevel();

        // The level id is padded with two spaces on each side, so level 12 reads "  Level 12  ",
        // and the title is fitted to 60% of the header background.
        this.panel3 = new DialogFrame(550, 750, "  Level " + level.levelId + "  ", this);
        this.panel3.getTitleLabel().setSizeAndFit(
                this.panel3.getHeaderBackground().getWidth() * 0.6f,
                this.panel3.getHeaderBackground().getHeight() * 0.6f
        );
        this.panel3.getBackground().setDrawable(
                ResourceManager.getEffect(
                        "images/texture2d/common/background.png", 80, 80, 145, 112
                )
        );
        AlignUtils.alignOffset(this.panel3.getTitleLabel(), 1, 0, 2);
        this.panel3.getHeaderGroup().moveBy(0, -1.5f);
        this.panel.addActor(this.panel3);
        AlignUtils.alignOffset(this.panel3, 1, 0, 50);

        // Golden main levels get a 56-high icon in the header at x 80, and the title moves 40
        // right to make room.
        if (level.getType() == LevelType.MainLevel
                && LevelManager.isGoldenLevel(level.levelId)) {
            Actor goldIcon = ResourceManager
                    .newCachedImage("images/game/ingame/goldworker/jinkuai-tongyongicon.png");
            SceneUtils.scaleToHeight(goldIcon, 56);
            this.panel3.getHeaderGroup().addActor(goldIcon);
            goldIcon.setPosition(
                    80, this.panel3.getHeaderGroup().getHeight() / 2 + 4, 1
            );
            this.panel3.getTitleLabel().moveBy(40, 0);
        }

        // Called before the EggPanel constructor, which reads PreparationService for the egg type
        // and availability.
        PreparationService.trySetLevelData();

        this.eggPanel = new EggPanel();
        this.panel3.addActor(this.eggPanel);
        AlignUtils.alignOffset(this.eggPanel, 2, 0, -70);

        // Hard levels swap the header, panel and egg inner images and add a skull; this has to
        // follow the EggPanel creation because it replaces that panel's inner image.
        if (LevelManager.isHardLevel(level.levelId)) {
            this.panel3.getHeaderBackground().setDrawable(
                    ResourceManager.getEffect(
                            "images/texture2d/preparation/titleBackgroundHard.png", 35, 35, 40, 45
                    )
            );

            Group headerGroup = this.panel3.getHeaderGroup();
            Actor skull = ResourceManager
                    .newCachedImage("images/texture2d/preparation/skull.png");
            headerGroup.addActor(skull);
            OutlinedLabel titleLabel = this.panel3.getTitleLabel();
            // The title is fitted to half the header and shifted right by half the skull width;
            // the skull is then placed against it.
            titleLabel.setSizeAndFit(headerGroup.getWidth() * 0.5f, headerGroup.getHeight());
            AlignUtils.alignOffset(titleLabel, 1, skull.getWidth() / 2, 0);
            AlignUtils.alignTo(skull, 16, titleLabel, 8);

            this.panel3.getBackground().setDrawable(
                    ResourceManager.getEffect(
                            "images/texture2d/preparation/backgroundHard.png", 80, 80, 145, 112
                    )
            );

            this.eggPanel.getEggImage().setDrawable(
                    ResourceManager.getCachedSprite(
                            "images/texture2d/preparation/innerBackgroundHard.png"
                    )
            );
        }

        OutlinedLabel chooseLabel = LabelFactory
                .createDefaultSizedLabel("Choose props", new Color(0xffe6aaff), 200, 50);
        chooseLabel.setOutline(1.75f, new Color(0x411e14ff));
        this.panel3.addActor(chooseLabel);

        AlignUtils.alignOffset(chooseLabel, 2, 0, -367);

        Actor decorativeTextLeft = ResourceManager
                .newCachedImage("images/texture2d/common/prepareAndLose/textDecoration.png");
        decorativeTextLeft.setOrigin(1);
        this.panel3.addActor(decorativeTextLeft);
        AlignUtils.alignOffset(decorativeTextLeft, 10, 43, -385);

        Actor decorativeTextRight = ResourceManager
                .newCachedImage("images/texture2d/common/prepareAndLose/textDecoration.png");
        this.panel3.addActor(decorativeTextRight);
        decorativeTextRight.setScale(-1, 1);
        AlignUtils.alignOffset(decorativeTextRight, 18, -43, -385);

        // Index-aligned: slot i pairs itemTypes[i] for stock with freeTypes[i] for its timed buff,
        // so slot 2 pairs TNT with TIME_LIMITED_TNT.
        ItemType[] itemTypes = new ItemType[]{
                ItemType.SP_1_LIGHTNING_BALL,
                ItemType.SP_2_FROZEN,
                ItemType.TNT
        };

        ItemType[] freeTypes = new ItemType[]{
                ItemType.TIME_SP_1_LIGHTNING_BALL,
                ItemType.TIME_SP_2_FROZEN,
                ItemType.TIME_LIMITED_TNT
        };

        for (int i = 0; i < this.propSlots.length; i++) {
            PropSlot slot = new PropSlot(itemTypes[i], freeTypes[i]);
            this.panel3.addActor(slot);
            this.propSlots[i] = slot;
        }
        // If panel3 reports 550 by 750, the arguments are 532.5, 275 and 243.
        ActorLayout.arrange(this.panel3.getWidth() - 17.5f, this.panel3.getWidth() / 2,
                this.panel3.getHeight() + -380.0f - 127.0f, this.propSlots);

        this.stageTable = ActorUtil.createGroup();
        this.panel3.addActor(this.stageTable);
        this.stageTable.setPosition(15, this.panel3.getHeight() - 10);

        this.panel3.addActor(this.helpButton);
        AlignUtils.alignToOffset(this.helpButton, 16,
                decorativeTextRight, 16,
                5, 0);
        // The new BoosterDialog is kept in overlay so hide can close it first.
        this.helpButton.setClickCallback(v -> this.overlay = new BoosterDialog());

        OutlinedLabel retryLabel = LabelFactory.createGradientFontLabel(GameStrings.play);
        Color outlineColor = new Color(0x0e5503ff);
        // The outline alpha becomes 0.6 of the opaque 0x0e5503 color, and the shadow reuses that
        // color with offsets 0 and 0.25.
        outlineColor.a *= 0.60f;
        retryLabel.setOutline(1.75f, outlineColor);
        retryLabel.setShadow(0, 0.25f, outlineColor);

        this.retryButton = new ItemCard(
                ResourceManager.newSizedImage("images/texture2d/common/greenButton.png",
                        300f, 100f, 35, 35, 35, 40
                ),
                retryLabel
        );
        this.panel3.addActor(this.retryButton);

        this.retryButton.getContent().moveBy(0, 7.5f);
        this.retryButton.getContent().setScale(0.85f);

        AlignUtils.alignOffset(this.retryButton, 4, 0, 35);

        this.addDebugButton();

        // Transform is turned on so the scale applies; origin 1 (Align.center) makes the 1.1454545
        // scale grow the panel about its center.
        this.panel3.setTransform(true);
        this.panel3.setOrigin(1);
        this.panel3.setScale(1.1454545f);

        // Without a life, a LifePurchaseDialog is built and the dialog stays. Otherwise onClose fires, the game
        // layer opens, and remove() also disposes.
        ActorChains.addTimedAction(this.retryButton, 0.25f, 1f / 12f,
                () -> {
                    if (!LifeService.isLifeAvailable()) {
                        new LifePurchaseDialog();
                        return;
                    }
                    this.onClose.invoke();

                    GameManager.toGameLayer();
                    this.remove();
                });
        // Only when a GameLayer is on top does the close button get a return-to-menu handler here.
        if (LayerManager.top() instanceof GameLayer) {
            this.panel3.getCloseButton().setClickCallback(v -> GameManager.returnToMenu());
        }
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposeSignal2;
    }

    public ItemCard getRetryButton() {
        return this.retryButton;
    }

    public DialogFrame getPanel() {
        return this.panel3;
    }

    /**
     * Returns the internal array itself, so callers see and can change the slots.
     */
    public PropSlot[] getPropSlots() {
        return this.propSlots;
    }

    @Override
    public void dispose() {
        // instance is cleared before the dispose signal fires, so its listeners already see
        // getInstance return null.
        instance = null;
        this.disposeSignal2.invoke();
        super.dispose();
    }

    @Override
    public void hide() {
        // While the booster dialog is still open, the first hide closes only it; the dialog hides
        // on the next call, and onHide fires only then.
        if (this.overlay != null && this.overlay.getStage() != null) {
            this.overlay.remove();
            this.overlay = null;
        } else {
            this.onHide.invoke();
            super.hide();
        }
    }

    @Override
    public boolean remove() {
        // Each call to remove runs dispose before the base removal.
        this.dispose();
        return super.remove();
    }

    @Override
    protected void onShown() {
        // Registers with ActivityRegistry once the base dialog reports it as shown.
        ActivityRegistry.register(this);
    }
}
