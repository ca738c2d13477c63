/*
 * Builds the pass screen: a header with a title, a live countdown, a key progress bar and an
 * activate button, above a vertically scrolling track of per-level free and paid reward cards. The
 * constructor lays out the widgets, then wires listeners on PassService's purchase, key-count and
 * level events, each invoked once with the stored preference value so the initial state matches.
 * Nested cells, cards and the divider each subscribe on their own and unsubscribe in dispose,
 * which every overridden remove() calls first, so removing the panel unsubscribes the whole track.
 * A repeating poll and a static expiry hook both remove the panel once the pass has expired.
 * Buying through the purchase popup plays an animation that flies a premium image onto the track
 * header.
 */
package pass;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import completion.Completion;
import app.dialog.BaseGame;
import app.drag.DragState;
import app.input.LayerManager;
import app.json.AdManager;
import app.json.DebugFlags;
import com.badlogic.gdx.utils.Disposable;
import app.json.EventRegistry;
import app.json.SceneUtils;
import app.json.TimeFormat;
import app.layout.LayoutGroup;
import app.layout.LayoutHandler;
import app.leaderboard.PassRewardClaimRecord;
import app.particle.ScaledParticleActor;
import app.persistence.PassServicePreferences;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.ui.mask.MaskedWidget;
import app.ui3.ButtonBackgrounds;
import app.ui3.ButtonSoundHelper;
import app.ui3.ChestFactory;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.ListenerUtils;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.user.PassLevelKey;
import app.user.PassReward;
import app.widget.BasePopup;
import app.widget.BubbleFrame;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.FramedLabel;
import app.widget.OutlinedLabel;
import ui.widget.ViewportGroup;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.pass.PassConfigService;
import com.badlogic.gdx.service.pass.PassRewardClaimRecordService;
import com.badlogic.gdx.service.pass.PassService;
import com.badlogic.gdx.service.pass.PassTimeService;
import com.badlogic.gdx.ui.common.CountdownLabel;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import util.events.MulticastVoidListener;
import util.events.ValueListener;
import util.events.VoidListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static app.audio.ResourceManager.newCachedImage;
import static app.audio.ResourceManager.newSizedImage;
import static app.scene2.ActionFactory.runOnAct;

/**
 * Group that also implements Completion through getDisposeSignal and Disposable; its remove()
 * always runs dispose before detaching, so callers only ever need to remove it.
 */
public class MarblePassPanel extends Group implements Completion, Disposable {
    /**
     * Fired at the very end of dispose, after every PassService listener has been removed, and
     * handed out through getDisposeSignal.
     */
    private final MulticastVoidListener disposeSignal = new MulticastVoidListener();
    /**
     * Fired from the scroll pane's capture listener on every touch-down inside the track; each
     * reward card subscribes to it to hide its popup.
     */
    private final MulticastVoidListener touchDownSignal = new MulticastVoidListener();
    /**
     * Stores the singleton instance of the MarblePassPanel.
     * This static field allows global access to the panel instance
     * from anywhere in the application.
     */
    private static MarblePassPanel instance;
    /**
     * A static initializer block that runs once when the MarblePassPanel class is loaded.
     * Registers a listener in {@link PassTimeService#afterPassExpires} to remove the current
     * {@link #instance} from the scene graph when the pass expires.
     */
    static {
        PassTimeService.afterPassExpires.add(() -> {
            // The null check matters because dispose clears the static field, so the hook does
            // nothing once the last panel has been removed.
            if (MarblePassPanel.instance != null) {
                MarblePassPanel.instance.remove();
            }
        });
    }
    /**
     * Kept so scrollToLevel can index its cells, playPremiumUnlock can reach its header, and
     * dispose can walk its children.
     */
    private final RewardTrack rewardTrack;
    private final ScrollPane trackScroll;
    /**
     * The three listeners are held in fields so dispose can remove the exact lambda instances that
     * were added to the PassService events.
     */
    private final ValueListener<Boolean> purchasedListener;
    private final ValueListener<Integer> keyCountListener;
    private final ValueListener<Integer> passLevelChangeListener;

    public MarblePassPanel() {
        EventRegistry.register(this);

        // Background
        Image background = newCachedImage("images/texture2d/pass/upperBackground.png");
        addActor(background);
        AlignUtils.align(background, Align.top);

        Image titleBackground = newCachedImage("images/texture2d/pass/titleBackground.png");
        addActor(titleBackground);
        AlignUtils.alignToOffset(titleBackground, Align.top, background, Align.bottom, 0, 75);

        // Title Label
        OutlinedLabel titleLabel = LabelFactory.createDefaultLabel("Marble Pass");
        titleLabel.setAutoFit(false);
        titleLabel.setSizeAndFit(300, 46.75f);
        addActor(titleLabel);
        AlignUtils.alignToActorOffset(titleLabel, titleBackground, Align.top, 0, -10);
        // Works out to 0.5 * 200 / 130, about 0.769, applied after the label has been sized and
        // aligned with auto-fit turned off.
        titleLabel.setFontScale(0.5f * 200 / 130);
        titleLabel.setStyleColor(new Color(0x842104FF));

        // Countdown Label
        CountdownLabel countdownLabel = new CountdownLabel(0.5f * 85);
        addActor(countdownLabel);
        AlignUtils.alignToOffset(countdownLabel, Align.center, titleBackground, Align.top, 0, -80);


        // Help Button
        Image helpButton = TouchScaleHelper.addHighlightEffect(newCachedImage("images/texture2d/pass/helpButton.png"));
        addActor(helpButton);
        AlignUtils.alignOffset(helpButton, Align.topLeft, 15, -15);

        // Close Button
        MaskedWidget closeButton = TouchScaleHelper.addHighlightEffect(ButtonBackgrounds.createCloseButton());
        addActor(closeButton);
        AlignUtils.alignOffset(closeButton, Align.topRight, -15, -15);

        // Progress Bar
        KeyProgressBar progressBar = new KeyProgressBar();
        addActor(progressBar);
        // The bar's bottom centre sits a quarter of the title background's width in from that
        // background's bottom-left corner and 45 units up; the activate button below mirrors this
        // from the bottom-right, 30 units up.
        AlignUtils.alignToOffset(progressBar, Align.bottom, titleBackground, Align.bottomLeft, titleBackground.getWidth() * 0.25f, 0.5f * 90);
        // Centring the origin makes the 1.25 scale grow the bar evenly around its middle, so the
        // alignment just made stays visually centred.
        progressBar.setOrigin(Align.center);
        progressBar.setScale(1.25f);

        // Activate Button
        CaptionedImage activateButton = ButtonSoundHelper.addClickSound(ListenerUtils.addFlashEffect(new CaptionedImage(newCachedImage("images/texture2d/pass/activate.png"), LabelPresets.createInfoText("Activate")), Color.WHITE, 1.25f));
        activateButton.getLabel().setSizeAndFit(120, 40);
        AlignUtils.alignOffset(activateButton.getLabel(), Align.center, 0, 12);
        addActor(activateButton);
        AlignUtils.alignToOffset(activateButton, Align.bottom, titleBackground, Align.bottomRight, titleBackground.getWidth() * -0.25f, 0.5f * 60);
        activateButton.setOrigin(Align.center);
        activateButton.setScale(1.25f);

        // Reward Track (initialized AFTER countdownLabel and helpButton)
        rewardTrack = new RewardTrack();
        trackScroll = new ScrollPane(rewardTrack);
        // The height is the title background's bottom edge plus 5, minus the height reserved for
        // the banner ad. Combined with the top alignment below, the track fills the space from 5
        // units above that edge down to the banner reserve.
        trackScroll.setSize(720, titleBackground.getY(Align.bottom) + 5 - AdService.currentBannerAdPlaceHolderHeight());
        trackScroll.setOverscroll(false, false);
        // Overscroll bounce is disabled, and vertical scrolling is forced on even when the track
        // is shorter than the viewport.
        trackScroll.setForceScroll(false, true);
        addActor(trackScroll);
        AlignUtils.alignToOffset(trackScroll, Align.top, titleBackground, Align.bottom, 0, 5);

        // Adds nothing unless one of the debug flags checked inside addTo is set.
        AddKeyCountButton.addTo(this);

        // Rewrites the countdown text from PassTimeService every 0.02 seconds for as long as the
        // label stays on the stage.
        countdownLabel.addAction(ActionFactory.runAndRepeatEvery(() -> countdownLabel.getLabel().setText(TimeFormat.format(PassTimeService.getTimeRemain())), 0.02f));
        // Event binding
        ActorChains.addRunAction(helpButton, HelpPanel::new);
        ActorChains.addRunAction(activateButton, PurchasePopup::new);
        // When purchased, the label reads "Activated" and is refitted, outlined and nudged to 5
        // units above centre; the button then stops taking touches and its image is hidden. A
        // false value restores the text, the touchability and the image, but not the earlier fit,
        // outline or offset.
        purchasedListener = isPurchased -> {
            activateButton.getLabel().setText(isPurchased ? "Activated" : "Activate");
            if (isPurchased) { // Adjust text when activated.
                AlignUtils.scaleToFit(activateButton.getLabel(), activateButton, 1f);
                activateButton.getLabel().setOutline(1.85f, Palette.PALETTE_23);
                AlignUtils.alignOffset(activateButton.getLabel(), Align.center, 0, 5);
            }
            activateButton.setTouchable(isPurchased ? Touchable.disabled : Touchable.enabled);
            activateButton.getImage().setVisible(!isPurchased);
        };
        // Applied once with the stored value before subscribing, so the button is correct before
        // the first change event arrives; the key-count and level listeners below follow the same
        // order.
        purchasedListener.invoke(PassServicePreferences.isPassPurchasedPref.getValue());
        PassService.afterIsPassPurchasedChange.add(purchasedListener);
        // The bar shows progress toward the next level, except at the last level, where it keeps
        // showing that level's requirement. For example, at level 3 of 10 it shows keys against
        // keyRequireCount(4) with badge 4; at level 10 it shows keyRequireCount(10) with badge 10.
        keyCountListener = value -> {
            int level = PassServicePreferences.currentLevelPref.getValue();
            if (level != PassConfigService.lastLevel()) {
                level++;
            }
            progressBar.updateProgress(value, PassConfigService.keyRequireCount(level), level);
        };
        keyCountListener.invoke(PassServicePreferences.currentKeyCountPref.getValue());
        PassService.afterCurrentKeyCountChange.add(keyCountListener);
        // Each level change scrolls the track so the new current level's cell comes into view.
        passLevelChangeListener = this::scrollToLevel;
        passLevelChangeListener.invoke(PassServicePreferences.currentLevelPref.getValue());
        PassService.afterPassLevelChange.add(passLevelChangeListener);

        // A capture listener sees the touch before any card inside the pane does. Returning the
        // default result (false) leaves the touch unclaimed, so scrolling and card taps still
        // work.
        trackScroll.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDownSignal.invoke();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        ActorChains.addRunAction(closeButton, this::remove);

        // Assigned only after all wiring is done, so getInstance and the static expiry hook never
        // see a half-built panel.
        instance = this;
        // The panel attaches itself to the top layer, so callers only construct it.
        LayerManager.top().addActor(this);

        // Checks every 0.2 seconds and removes the panel if the pass has expired, in addition to
        // the static afterPassExpires hook.
        addAction(ActionFactory.runAndRepeatEvery(() -> {
            // Remove if the pass has already expired.
            if (PassTimeService.isPassExpire()) {
                remove();
            }
        }, 0.2f));
    }

    /**
     * Builds a separate group on the stage root with a dimming overlay, a self-removing particle
     * effect and a centred premium image. It then jumps the track to the top. After 0.75 seconds
     * the image moves over 0.25 seconds onto the header's premium icon, and the whole group is
     * removed, which also takes the particle and overlay with it.
     */
    private void playPremiumUnlock() {
        Group group = new Group();
        EventRegistry.register(group);
        BaseGame.getStage().addActor(group);

        Image dimming = SceneUtils.createOverlay();
        EventRegistry.register(dimming);
        group.addActor(dimming);

        ScaledParticleActor particle = ResourceManager.createParticleEffect("images/particle/pass/premium/premium_particle");
        particle.setRemoveOnComplete();
        group.addActor(particle);
        AlignUtils.align(particle, Align.center);

        Image premium = newCachedImage("images/texture2d/pass/premium.png");
        group.addActor(premium);
        AlignUtils.align(premium, Align.center);

        // The level-0 request scrolls to the very top, so the header and its premium icon are
        // within the viewport when their position is read.
        scrollToLevel(0);
        // Snaps the pane's visual scroll to the new target instead of letting it ease in, so the
        // icon's stage position is already final when the delayed action reads it.
        trackScroll.updateVisualScroll();
        premium.addAction(Actions.sequence(
            Actions.delay(0.75f),
            ActionFactory.runOnAct(() -> {
                // Converting the icon's local origin gives its bottom-left corner in the group's
                // space, which is why the move below aligns the image by Align.bottomLeft. The
                // conversion runs after the delay, so it uses the scroll position at that moment.
                Vector2 pos = rewardTrack.header.premiumIcon.localToActorCoordinates(premium.getParent(), new Vector2());
                premium.addAction(Actions.sequence(
                    Actions.moveToAligned(pos.x, pos.y, Align.bottomLeft, 0.25f),
                    ActionFactory.runOnAct(group::remove)
                ));
            })
        ));
    }

    /**
     * Returns the singleton instance of MarblePassPanel.
     * This method provides global access to the shared pass UI instance.
     *
     * @return The current instance of MarblePassPanel, or null if not initialized
     */
    public static MarblePassPanel getInstance() {
        return instance;
    }

    /**
     * Scrolls the reward track to display the specified level's position.
     * If the first level is requested (level 0), scrolls to the absolute end (top),
     * otherwise scrolls to the level's relative position in the track.
     *
     * @param level The target level to scroll to (0-based index)
     */
    private void scrollToLevel(int level) {
        // The rectangle's top edge sits at the cell's top, and ScrollPane.scrollTo brings that
        // rectangle into view. The list is indexed by level number, so this relies on each cell's
        // list position matching its level. Level 0 is replaced with positive infinity, which
        // scrolls fully to the top and shows the header above the first cell as well.
        float targetY = rewardTrack.levelCells.get(level).getY(Align.top) - trackScroll.getHeight();
        if (level == 0) {
            targetY = Float.POSITIVE_INFINITY;
        }
        trackScroll.scrollTo(0, targetY, trackScroll.getWidth(), trackScroll.getHeight());
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposeSignal;
    }

    @Override
    public void dispose() {
        // Removes the same instances that the constructor added, so these events stop updating
        // widgets that are no longer shown.
        PassService.afterIsPassPurchasedChange.remove(purchasedListener);
        PassService.afterCurrentKeyCountChange.remove(keyCountListener);
        PassService.afterPassLevelChange.remove(passLevelChangeListener);
        // The track's direct children are the header, the level cells and the divider. Only the
        // cells and the divider are Disposable, and each cell in turn disposes its reward cards.
        for (Actor child : rewardTrack.getChildren()) {
            if (child instanceof Disposable) {
                ((Disposable) child).dispose();
            }
        }
        disposeSignal.invoke();
        // Cleared so getInstance returns null and the static expiry hook skips the removed panel.
        instance = null;
    }

    @Override
    public boolean remove() {
        dispose();
        return super.remove();
    }

    /**
     * A custom progress bar implementation for displaying key progression in the UI.
     * Visual representation includes:
     * <ul>
     *   <li>Background frame with progress fill</li>
     *   <li>Key icon with current level count</li>
     *   <li>Numeric progress display (current/required)</li>
     * </ul>
     */
    private static class KeyProgressBar extends Group {
        /**
         * The fill image is created at its full 201 by 33 size; updateProgress only shrinks its
         * width in proportion to the key count.
         */
        private final Image progressbar = newSizedImage("images/texture2d/pass/progressbar.png", 201, 33, 15, 15, 12, 12);
        private final CaptionedImage level = new CaptionedImage(newCachedImage("images/texture2d/pass/level.png"), LabelPresets.createHeaderText("0"));
        private final OutlinedLabel value = LabelPresets.createHeaderText("0/0");

        /**
         * The fill width is current / required of 201 units, so 1 of 2 keys gives 100.5 units. The
         * fill is hidden at zero keys, so no empty sliver is drawn. The counter text reads as
         * "1/2" and the badge shows nextLevel.
         */
        private void updateProgress(int current, int required, int nextLevel) {
            progressbar.setVisible(current != 0);
            progressbar.setSize(current / ((float) required) * 201, 33);
            value.setText(current + "/" + required);
            level.getLabel().setText(nextLevel);
        }

        private KeyProgressBar() {
            // Background
            Image progressbarBackground = newCachedImage("images/texture2d/pass/progressbarBackground.png");
            addActor(progressbarBackground);
            // The bar takes the background's size, so the left and right alignments below are
            // measured against the background's edges.
            AlignUtils.matchSize(this, progressbarBackground);

            // Progress Fill
            addActor(progressbar);
            AlignUtils.alignOffset(progressbar, Align.left, 5, 2);

            // Key Icon
            Image key = newCachedImage("images/texture2d/pass/key.png");
            addActor(key);
            AlignUtils.scaleToHeight(key, 70);
            // The key icon's centre sits 10 units inside the bar's left edge, so the icon
            // overhangs the bar; the level badge mirrors this 16 units inside the right edge.
            AlignUtils.alignToParentOffset(key, Align.center, Align.left, 10, 0);

            // Level Indicator
            addActor(level);
            OutlinedLabel label = level.getLabel();
            label.setSizeAndFit(24, 24);
            AlignUtils.align(label, Align.center);
            AlignUtils.alignToParentOffset(level, Align.center, Align.right, -16, 0);

            // Progress Label
            value.setSizeAndFit(165, 32);
            addActor(value);
            AlignUtils.align(value, Align.center);
        }
    }

    /**
     * The main reward track display component of the pass panel.
     * Contains:
     * <ul>
     *   <li>Header section for free/premium indicators</li>
     *   <li>Scrolling track of level cells</li>
     *   <li>Visual level divider that follows current progress</li>
     *   <li>Level markers with interactive components</li>
     * </ul>
     */
    private class RewardTrack extends Table {
        /**
         * Kept as a field because playPremiumUnlock targets the header's premium icon as the end
         * point of its flight.
         */
        private final TrackHeader header;
        /**
         * Filled in level order by the constructor, then indexed by level in scrollToLevel, the
         * divider and the divider's level listener.
         */
        private final List<LevelCell> levelCells;

        private class TrackHeader extends Group {
            private final Image premiumIcon;

            /**
             * The free label sits a quarter of the header's width left of centre and the premium
             * icon a quarter right of centre, above the free and paid card columns of the cells
             * below.
             */
            private TrackHeader() {
                premiumIcon = newCachedImage("images/texture2d/pass/premium.png");
                // Background
                Image rewardBackgroundSmall = newCachedImage("images/texture2d/pass/rewardBackgroundSmall.png");
                addActor(rewardBackgroundSmall);
                AlignUtils.matchSize(this, rewardBackgroundSmall);

                // Free Icon Label
                Image freeIconLabel = newCachedImage("images/texture2d/pass/free.png");
                addActor(freeIconLabel);
                AlignUtils.scaleToHeight(freeIconLabel, 90);
                AlignUtils.alignOffset(freeIconLabel, Align.center, -0.25f * getWidth(), 0);

                // Premium Icon
                addActor(premiumIcon);
                AlignUtils.scaleToHeight(premiumIcon, 90);
                AlignUtils.alignOffset(premiumIcon, Align.center, 0.25f * getWidth(), 0);
            }
        }

        /**
         * A horizontal line with a centred star that marks the bottom edge of the current level's
         * cell and follows level changes with a fade.
         */
        private class LevelDivider extends Group implements Disposable {
            private final Image horizontalDividingLine = newCachedImage("images/texture2d/pass/horizontalDividingLine.png");

            private LevelDivider() {
                addActor(horizontalDividingLine);
                // The line is stretched to 750 units, wider than the 720-unit scroll pane, and the
                // divider takes its size so the star centres on it.
                horizontalDividingLine.setWidth(750);
                AlignUtils.matchSize(this, horizontalDividingLine);

                Image horizontalDividingLineStar = newCachedImage("images/texture2d/pass/horizontalDividingLineStar.png");
                addActor(horizontalDividingLineStar);
                AlignUtils.align(horizontalDividingLineStar, Align.center);

                // levelListener is a field initialiser declared further down, but Java runs
                // instance initialisers before the constructor body, so the listener is already
                // set when it is added here.
                PassService.afterPassLevelChange.add(levelListener);
                // Hidden from the start when the player is already at the last level.
                setVisible(PassServicePreferences.currentLevelPref.getValue() < PassConfigService.lastLevel());
            }

            /**
             * Level 0 restores the line's scale, shows the divider and snaps it under the first
             * cell. The last level fades the line out over 0.5 seconds and then removes the
             * divider, and that remove() unsubscribes this listener. Any other level fades the
             * line out, waits 0.5 seconds, moves it under the new cell and fades it back in. Only
             * the line fades; the star stays visible. The cell is looked up when the action runs,
             * not when the event fires.
             */
            private final ValueListener<Integer> levelListener = level -> {
                if (level == 0) {
                    horizontalDividingLine.setScale(1);
                    setVisible(true);
                    AlignUtils.alignTo(LevelDivider.this, Align.center, levelCells.get(level), Align.bottom);
                } else if (level == PassConfigService.lastLevel()) {
                    addAction(sequence(
                        runOnAct(() -> horizontalDividingLine.addAction(Actions.alpha(0, 0.5f))),
                        Actions.delay(0.5f),
                        Actions.removeActor()
                    ));
                } else {
                    addAction(sequence(
                        runOnAct(() -> horizontalDividingLine.addAction(Actions.alpha(0, 0.5f))),
                        Actions.delay(0.5f),
                        Actions.parallel(
                            runOnAct(() -> AlignUtils.alignTo(LevelDivider.this, Align.center, levelCells.get(level), Align.bottom)),
                            runOnAct(() -> horizontalDividingLine.addAction(Actions.alpha(1, 0.5f)))
                        )
                    ));
                }
            };

            @Override
            public boolean remove() {
                // Actions.removeActor also lands here, so the fade-out at the last level
                // unsubscribes the listener too.
                dispose();
                return super.remove();
            }

            @Override
            public void dispose() {
                PassService.afterPassLevelChange.remove(levelListener);
            }
        }

        /**
         * Represents a single level in the reward track.
         * Contains:
         * <ul>
         *   <li>Free and premium reward displays</li>
         *   <li>Level indicator or start marker</li>
         *   <li>Visibility logic based on player progress</li>
         *   <li>Interactive reward claiming components</li>
         * </ul>
         */
        private class LevelCell extends Group implements Disposable {
            /**
             * Assigned in the constructor because it captures the constructor's background and
             * label locals.
             */
            private final ValueListener<Integer> levelChangeListener;

            @Override
            public void dispose() {
                // Unsubscribes the level listener registered in the constructor, then the cards'.
                PassService.afterPassLevelChange.remove(levelChangeListener);
                // Only reward cards hold further subscriptions; the background and level badge
                // need no cleanup.
                for (Actor child : getChildren()) {
                    if (child instanceof RewardCard) {
                        ((RewardCard) child).dispose();
                    }
                }
            }

            @Override
            public boolean remove() {
                dispose();
                return super.remove();
            }

            /**
             * Represents an individual reward card within the pass system.
             * Handles both free and premium rewards with appropriate visuals, interaction states,
             * and claim logic.
             *
             * Key features:
             * - Visual states for unlocked/locked/claimed rewards
             * - Ad-watching requirements when applicable
             * - Delayed refresh once the pass is purchased
             * - Popup display for multi-item rewards
             *
             * @see PassReward
             * @see PassService
             */
            private class RewardCard extends ViewportGroup implements Disposable {
                /**
                 * Created only for chest rewards and for the level-0 paid gift, whose contents are
                 * not shown on the card itself; it stays null for every other card.
                 */
                private RewardItemsPopup popup;
                /**
                 * The looping card animation is shown only while the reward is unlocked and
                 * unclaimed, alongside the claim icon.
                 */
                private final SkeletonActor cardAni = ResourceManager.newSpineActor("images/dbres/Pass_Card.json");
                private final Image claim = ResourceManager.newCachedImage("images/texture2d/pass/claim.png");
                private final Image accept = ResourceManager.newCachedImage("images/texture2d/common/tick.png");
                private final LockOverlay lock = new LockOverlay();
                /**
                 * The inner touch target. While the card is locked, area stops taking touches, so
                 * taps reach the card-level action for popups and the shake instead of
                 * onCardClicked.
                 */
                private final ViewportGroup area = new ViewportGroup();
                private final PassReward reward;

                /**
                 * Runs after a purchase, for paid rewards at or below the current level. Each card
                 * waits 0.75 * (level + 1) seconds, so level 0 fires at 0.75 s and level 3 at 3 s,
                 * and the track steps down unlocking one card at a time. It refreshes the card's
                 * state and scrolls to it, but does not call claimReward.
                 */
                private void scheduleAutoClaim() {
                    if (reward.getRewardType() == PassReward.RewardType.PAID && reward.getLevel() <= PassServicePreferences.currentLevelPref.getValue()) {
                        addAction(sequence(
                            Actions.delay(0.75f * (reward.getLevel() + 1)),
                            ActionFactory.runOnAct(() -> {
                                refreshState();
                                MarblePassPanel.this.scrollToLevel(reward.getLevel());
                            })
                        ));
                    }
                }

                private void claimReward() {
                    // Grants every item of the reward as a single group under the "pass" source.
                    RewardService.claim("pass", RewardGroup.of(reward.getItemData().toArray(new RewardItem[0])));
                    // Recorded before refreshState runs, so the refresh sees the reward as
                    // claimed, disables the card and shows the tick.
                    PassRewardClaimRecordService.setPassRewardClaimRecord(new PassRewardClaimRecord(reward.getId2(), true));
                    refreshState();
                }

                /**
                 * The popup is added to the track rather than the card, so it can extend over
                 * neighbouring cells, and it starts hidden. After one second it is brought to the
                 * front and placed 25 units right of the card's centre, measured in track
                 * coordinates at that moment. The parameter shadows the field of the same name and
                 * is passed only to the popup constructor.
                 */
                private void showPopup(PassReward reward) {
                    RewardItemsPopup popup = this.popup = new RewardItemsPopup(reward);
                    RewardTrack.this.addActor(popup);
                    popup.addAction(ActionFactory.delay(1, () -> {
                        this.popup.toFront();
                        Vector2 popupPos = localToActorCoordinates(RewardTrack.this, new Vector2(getWidth() / 2, getHeight() / 2));
                        this.popup.setPosition(popupPos.x + 25, popupPos.y);
                    }));
                    popup.setVisible(false);
                }

                /**
                 * Checks cases in order: the level-0 paid gift image first, then a chest image,
                 * and otherwise the first item's icon, with coins shown as a coin pile. The last
                 * case requires the item list to be non-empty. Every icon is scaled to a height of
                 * 75.
                 */
                private Image createIcon(PassReward reward) {
                    Image icon;
                    if (reward.getLevel() == 0 && reward.getRewardType() == PassReward.RewardType.PAID) {
                        icon = newCachedImage("images/texture2d/pass/premiumGift.png");
                    } else if (reward.getChestType() != PassReward.ChestType.None) {
                        icon = ChestFactory.createChestImage(reward.getChestType().getId(), false, 60);
                    } else {
                        ItemType type = reward.getItemData().get(0).getType();
                        if (type == ItemType.COIN) {
                            icon = newCachedImage("images/texture2d/common/coinPile.png");
                        } else {
                            icon = type.getImage();
                        }
                    }
                    AlignUtils.scaleToHeight(icon, 75);
                    return icon;
                }

                /**
                 * Returns an empty caption for chests and the level-0 paid gift, whose contents
                 * appear in the popup, and otherwise the first item's display text.
                 */
                private String getRewardLabel(PassReward reward) {
                    if (reward.getChestType() != PassReward.ChestType.None) {
                        return "";
                    }
                    if (reward.getLevel() == 0 && reward.getRewardType() == PassReward.RewardType.PAID) {
                        return "";
                    }
                    return reward.getItemData().get(0).display();
                }

                /**
                 * Only reachable through area, which refreshState disables while locked. Claimed
                 * rewards are ignored. AD rewards are granted only if the rewarded ad reports
                 * success, and a "no ads" tip is shown otherwise. Free and paid rewards are
                 * claimed at once.
                 */
                private void onCardClicked() {
                    if (PassRewardClaimRecordService.isRewardClaim(reward)) { // Is already claimed.
                        return;
                    }
                    if (reward.getRewardType() == PassReward.RewardType.AD) {
                        AdManager.showRewarded("pass", result -> {
                            if (result) {
                                claimReward();
                            } else {
                                TipService.tips(GameStrings.noAds);
                            }
                        });
                    } else {
                        claimReward();
                    }
                }

                private void refreshState() {
                    boolean claimed = PassRewardClaimRecordService.isRewardClaim(reward);
                    // A claimed card stops taking any touches, which also disables its detail
                    // popup and lock shake.
                    setTouchable(claimed ? Touchable.disabled : Touchable.enabled);
                    accept.setVisible(claimed);
                    // A card is locked when its level is above the current level, and paid cards
                    // are also locked until the pass is bought. For example, a paid level-2 card
                    // at current level 5 stays locked until purchase; the next refresh after
                    // purchase unlocks it.
                    boolean locked = reward.getLevel() > PassServicePreferences.currentLevelPref.getValue();
                    if (reward.getRewardType() == PassReward.RewardType.PAID) {
                        locked = locked || !PassServicePreferences.isPassPurchasedPref.getValue();
                    }
                    lock.setLocked(locked);
                    claim.setVisible(!locked && !claimed);
                    cardAni.setVisible(!locked && !claimed);
                    area.setTouchable(locked ? Touchable.disabled : Touchable.enabled);
                    // Any open popup is closed on each refresh, so a state change never leaves
                    // stale contents showing.
                    if (popup != null) {
                        popup.setVisible(false);
                    }
                }

                /**
                 * A field initialiser, so it is already set when the constructor invokes it and
                 * adds it to the level event.
                 */
                private final ValueListener<Integer> levelListener = integer -> refreshState();
                private final ValueListener<Boolean> purchasedListener;

                @Override
                public void dispose() {
                    PassService.afterPassLevelChange.remove(levelListener);
                    PassService.afterIsPassPurchasedChange.remove(purchasedListener);
                }

                @Override
                public boolean remove() {
                    dispose();
                    return super.remove();
                }

                /**
                 * Cards are a fixed 200 by 185. The frame, item card, animation, claim icon, ad
                 * badge and lock go inside area; only the claimed tick is attached to the card
                 * itself.
                 */
                private RewardCard(PassReward reward) {
                    this.reward = reward;
                    setSize(200, 185);
                    addActor(area);
                    AlignUtils.matchSize(area, this);
                    TouchScaleHelper.addHighlightEffect(area);

                    // Reward Frame
                    Image premiumRewardFrame = newCachedImage((reward.getRewardType() == PassReward.RewardType.PAID) ? "images/texture2d/pass/premiumBox.png" : "images/texture2d/pass/freeBox.png");
                    area.addActor(premiumRewardFrame);
                    // Paid frames sit on the card's right edge and free frames on its left.
                    AlignUtils.align(premiumRewardFrame, (reward.getRewardType() == PassReward.RewardType.PAID) ? Align.right : Align.left);

                    // Reward Item
                    BuffCard buffCard = new BuffCard(false, createIcon(reward), getRewardLabel(reward), 95);
                    area.addActor(buffCard);
                    AlignUtils.align(buffCard, Align.center);

                    // Spine Effect
                    area.addActor(cardAni);
                    if (reward.getRewardType() == PassReward.RewardType.PAID) {
                        AlignUtils.alignOffset(cardAni, Align.center, -14, -3);
                    } else {
                        AlignUtils.alignOffset(cardAni, Align.center, -10, -3);
                    }
                    // Loops the first animation at 1.325 scale; refreshState decides whether it is
                    // visible.
                    cardAni.setAnimationByIndex(0, true);
                    cardAni.setApplyScale(true);
                    cardAni.setScale(1.325f);

                    // Claim Button
                    AlignUtils.scaleToHeight(claim, 50);
                    area.addActor(claim);
                    AlignUtils.alignToParentOffset(claim, Align.center, Align.top, 0, -7.5f);
                    // Starts hidden; refreshState shows it only when the reward is unlocked and
                    // unclaimed.
                    claim.setVisible(false);

                    // AD Icon
                    Image ad = newCachedImage("images/texture2d/pass/adIcon.png");
                    area.addActor(ad);
                    AlignUtils.alignToParentOffset(ad, Align.center, Align.topLeft, 7.5f, -7.5f);
                    // The ad badge depends only on the reward type and is never changed
                    // afterwards.
                    ad.setVisible(reward.getRewardType() == PassReward.RewardType.AD);

                    // Lock Overlay
                    area.addActor(lock);
                    AlignUtils.alignOffset(lock, Align.bottomRight, 7.5f, -5);
                    // Starts hidden; only setLocked(true) makes the overlay visible.
                    lock.setVisible(false);

                    // Accept Icon
                    addActor(accept);
                    AlignUtils.alignToParentOffset(accept, Align.bottom, Align.bottomRight, -7.5f, 0);
                    accept.setVisible(false);

                    // Reward Item Popup
                    if (reward.getChestType() != PassReward.ChestType.None) {
                        showPopup(reward);
                    } else if (reward.getLevel() == 0 && reward.getRewardType() == PassReward.RewardType.PAID) {
                        showPopup(reward);
                    }

                    refreshState();
                    levelListener.invoke(PassServicePreferences.currentLevelPref.getValue());
                    PassService.afterPassLevelChange.add(levelListener);

                    // Only a purchase schedules the staggered refresh; a false value does nothing
                    // here, while levelListener still refreshes on level changes.
                    purchasedListener = isPurchased -> {
                        if (isPurchased) {
                            scheduleAutoClaim();
                        }
                    };
                    PassService.afterIsPassPurchasedChange.add(purchasedListener);

                    // Any touch-down in the track hides this card's popup; cards without a popup
                    // return early.
                    touchDownSignal.add(() -> {
                        if (popup == null) {
                            return;
                        }
                        popup.setVisible(false);
                    });

                    // Event binding
                    ActorChains.addRunAction(area, this::onCardClicked);
                    // Uses the same lock test as refreshState and does nothing for unlocked cards.
                    // For locked cards it toggles the popup, if any, and shakes the lock. The
                    // shake slides 4 units left or right over the duration and snaps back to rest,
                    // four times.
                    ActorChains.addRunAction(this, () -> {
                        boolean canDetail = reward.getLevel() > PassServicePreferences.currentLevelPref.getValue();
                        if (reward.getRewardType() == PassReward.RewardType.PAID) {
                            canDetail = canDetail || !PassServicePreferences.isPassPurchasedPref.getValue();
                        }
                        if (canDetail) {
                            if (popup != null) {
                                popup.setVisible(!popup.isVisible());
                            }
                            float duration = 0.058333337f;
                            // Realigning before reading x and y makes the resting point the base
                            // even if an earlier shake is still moving the lock.
                            AlignUtils.alignOffset(lock, Align.bottomRight, 7.5f, -5);
                            float x = lock.getX();
                            float y = lock.getY();
                            lock.addAction(sequence(
                                Actions.moveBy(-4, 0, duration),
                                Actions.moveTo(x, y),
                                Actions.moveBy(4, 0, duration),
                                Actions.moveTo(x, y),
                                Actions.moveBy(-4, 0, duration),
                                Actions.moveTo(x, y),
                                Actions.moveBy(4, 0, duration),
                                Actions.moveTo(x, y)
                            ));
                        }
                    });
                }

                /**
                 * Lays out one card per item with 7.5 units of padding. Exactly six items break
                 * after the third, giving two rows of three; any other count stays on one row. The
                 * bubble is the packed table's size plus 25 wide and 52.5 tall, with its
                 * bottom-right corner 85 right and 25 above the popup's origin, since the popup
                 * itself has no size. The table sits 20 units below the bubble's top.
                 */
                private class RewardItemsPopup extends Group {
                    private RewardItemsPopup(PassReward reward) {
                        // Create the reward item grid table
                        Table itemTable = new Table();
                        List<RewardItem> items = reward.getItemData();

                        // With exactly six items, the row breaks after the third
                        int index = 0;
                        for (RewardItem item : items) {
                            itemTable.add(new BuffCard(item, 65)).pad(7.5f);
                            if (items.size() == 6 && index == 2) {
                                itemTable.row();
                            }
                            index++;
                        }
                        itemTable.pack();

                        // Create background bubble with calculated size
                        BubbleFrame bubble = new BubbleFrame(25f + itemTable.getWidth(), 52.5f + itemTable.getHeight());
                        addActor(bubble);
                        AlignUtils.alignToOffset(bubble, Align.bottomRight, this, Align.center, 0.5f * 170, 25);

                        addActor(itemTable);
                        AlignUtils.alignToActorOffset(itemTable, bubble, Align.top, 0, -20);
                    }
                }

                /**
                 * Lock overlay for locked reward cards.
                 * Features:
                 * <ul>
                 *   <li>Lock icon indicator</li>
                 *   <li>Unlock animation when rewards become available</li>
                 *   <li>Auto-hide after animation completes</li>
                 * </ul>
                 */
                private class LockOverlay extends Group {
                    private final Image lockIcon = newCachedImage("images/texture2d/common/lock.png");
                    private final SkeletonActor lockAnim = ResourceManager.newSpineActor("images/dbres/Pass_Card.json");

                    /**
                     * Locking shows the overlay and its icon. Unlocking hides the icon, plays
                     * animation 1 once, and hides the overlay after that track's duration.
                     * Unlocking never makes the overlay visible, so the animation is seen only on
                     * an overlay that was locked before, not on cards that start unlocked.
                     */
                    private void setLocked(boolean locked) {
                        if (locked) {
                            setVisible(true);
                            lockIcon.setVisible(true);
                        } else {
                            lockIcon.setVisible(false);
                            lockAnim.setAnimationByIndex(1, false);
                            addAction(ActionFactory.delay(lockAnim.getTrackDuration(0), () -> setVisible(false)));
                        }
                    }

                    private LockOverlay() {
                        // The overlay takes the lock icon's size before either child is added, so
                        // the alignment in RewardCard works from the icon's bounds.
                        AlignUtils.matchSize(this, lockIcon);
                        addActor(lockIcon);
                        addActor(lockAnim);
                    }
                }
            }

            /**
             * Builds one row: the free card's centre sits 0.49 of half the background's width in
             * from the left edge, and the paid card mirrors it from the right; on a 720-wide
             * background that is 176.4 units in. A null reward leaves that side empty. Level 0
             * gets a start marker, and every other level a badge showing its number.
             */
            private LevelCell(int currentLevel) {
                // Background
                Image background = newCachedImage("images/texture2d/pass/rewardBackground.png");
                addActor(background);
                AlignUtils.matchSize(this, background);

                // Left Node
                PassReward freeReward = PassConfigService.getUnpaid(currentLevel);
                if (freeReward != null) {
                    RewardCard freeNode = new RewardCard(freeReward);
                    addActor(freeNode);
                    AlignUtils.alignToParentOffset(freeNode, Align.center, Align.left, 0.49f * 0.5f * background.getWidth(), 0);
                }

                // Right Node
                PassReward premiumReward = PassConfigService.getPaid(currentLevel);
                if (premiumReward != null) {
                    RewardCard premiumNode = new RewardCard(premiumReward);
                    addActor(premiumNode);
                    AlignUtils.alignToParentOffset(premiumNode, Align.center, Align.right, -0.49f * 0.5f * background.getWidth(), 0);
                }

                // Level Indicator
                LayoutHandler label;
                if (currentLevel == 0) {
                    MaskedWidget levelStart = new MaskedWidget(ResourceManager.getCachedSprite("images/texture2d/pass/levelStart.png"));
                    label = levelStart;
                    AlignUtils.scaleToHeight(levelStart, 70);
                    addActor(levelStart);
                    AlignUtils.align(levelStart, Align.center);
                } else {
                    Image level = newCachedImage("images/texture2d/pass/level.png");
                    AlignUtils.scaleToHeight(level, 70);
                    CaptionedImage levelLabel = new CaptionedImage(level, LabelPresets.createHeaderText(String.valueOf(currentLevel)));
                    label = levelLabel;
                    levelLabel.getLabel().setSizeAndFit(32, 32);
                    AlignUtils.align(levelLabel.getLabel(), Align.center);
                    addActor(levelLabel);
                    AlignUtils.align(levelLabel, Align.center);
                }
                label.visit(new LayoutGroup());


                // A cell counts as locked when its level is above the current level; it then turns
                // light grey and its badge group is targeted with DragState.LOCKED. For example,
                // at current level 3, cells 4 and up are grey.
                levelChangeListener = level -> {
                    boolean locked = currentLevel > level;
                    label.getGroup().setTarget(locked ? DragState.LOCKED : null);
                    background.setColor(locked ? Color.LIGHT_GRAY : Color.WHITE);
                };
                levelChangeListener.invoke(PassServicePreferences.currentLevelPref.getValue());
                PassService.afterPassLevelChange.add(levelChangeListener);
            }

        }

        /**
         * Rows are the header first, then one cell per level key in the order the config returns
         * them. pack sizes the table and positions the cells, which the divider's alignment below
         * depends on.
         */
        private RewardTrack() {
            super();

            // Header first, then one cell per level
            header = new TrackHeader();
            add(header).row();
            levelCells = new ArrayList<>();
            // Create cells for each level
            for (PassLevelKey level : PassConfigService.getPassLevelKeys()) {
                LevelCell cell = new LevelCell(level.getLevel());
                levelCells.add(cell);
                add(cell).row();
            }
            pack();

            LevelDivider levelDivider = new LevelDivider();
            // Added with addActor rather than as a table cell, so table layout leaves its position
            // alone. It is placed under the cell at the current level's index.
            addActor(levelDivider);
            AlignUtils.alignTo(levelDivider, Align.center, levelCells.get(PassServicePreferences.currentLevelPref.getValue()), Align.bottom);
        }
    }

    /**
     * Debug-only button for adding test keys to the pass system.
     * Only added when one of the debug flags is set.
     */
    private static class AddKeyCountButton extends Group {
        private static void addTo(Group group) {
            // Returns without adding anything unless either flag is set.
            if (!(com.badlogic.gdx.g.i || DebugFlags.enabled)) {
                return;
            }
            AddKeyCountButton addKeyCountButton = new AddKeyCountButton();
            addKeyCountButton.setSize(275, 85);

            // Debug button to add test keys
            CaptionedImage captionedImage = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createGreenButton(275, 85), LabelPresets.createHeaderText("add key count"), 0.75f));
            addKeyCountButton.addActor(captionedImage);
            AlignUtils.align(captionedImage, Align.bottomRight);

            group.addActor(addKeyCountButton);
            AlignUtils.alignOffset(addKeyCountButton, Align.bottomRight, -35, 35);

            // Each tap asks PassService to add 3 keys, which goes through the normal key-count
            // event, so the bar and levels update as they would in play.
            ActorChains.addRunAction(captionedImage, () -> PassService.tryAddCurrentKeyCount(3));
        }
    }

    /**
     * Help panel for displaying pass mechanics instructions.
     * Features:
     * <ul>
     *   <li>Visual examples of key collection</li>
     *   <li>Reward claiming explanations</li>
     *   <li>Premium pass benefits information</li>
     *   <li>Interactive progress bar examples</li>
     * </ul>
     */
    private static class HelpPanel extends Group {
        private HelpPanel() {
            // The panel attaches itself to the top layer and sizes itself to the dimming overlay,
            // so later alignOffset calls place its children within the overlay's bounds.
            LayerManager.top().addActor(this);

            // Background
            Actor black = SceneUtils.createOverlay();
            // Dims the overlay to 70% opacity so the pass panel stays faintly visible behind the
            // help.
            black.getColor().a = 0.7f;
            addActor(black);
            AlignUtils.matchSize(this, black);


            // Title Label
            OutlinedLabel outlinedLabel = LabelPresets.createAccentText("Help");
            addActor(outlinedLabel);
            AlignUtils.alignOffset(outlinedLabel, Align.top, 0, -50);


            // Close Button
            MaskedWidget closeButton = TouchScaleHelper.addHighlightEffect(ButtonBackgrounds.createCloseButton());
            addActor(closeButton);
            AlignUtils.alignOffset(closeButton, Align.topRight, -55, -45);

            ActorChains.addRunAction(closeButton, this::remove);

            // Top Left Group
            Color lightgray = Palette.PALETTE_14;
            CaptionedImage captionedImage = new CaptionedImage(newCachedImage("images/texture2d/pass/help/shooterAndBall.png"), LabelFactory.createDefaultColoredLabel("Complete levels!", lightgray));
            AlignUtils.alignToParentOffset(captionedImage.getLabel(), Align.center, Align.bottom, 0, -45);
            addActor(captionedImage);
            AlignUtils.alignOffset(captionedImage, Align.topLeft, 50, -255);

            // Arrow A
            Image pointerA = newCachedImage("images/texture2d/pass/help/arrow.png");
            addActor(pointerA);
            AlignUtils.alignToOffset(pointerA, Align.topLeft, captionedImage, Align.bottomRight, 45, 0);

            // Middle Right Group
            FramedLabel framedLabel = new FramedLabel(new KeyProgressBar(), LabelFactory.createDefaultColoredLabel("Collect Keys!", lightgray));
            ((KeyProgressBar) framedLabel.getContent()).updateProgress(1, 2, 2);
            AlignUtils.alignToParentOffset(framedLabel.getLabel(), Align.center, Align.bottom, 0, -45);
            addActor(framedLabel);
            AlignUtils.alignOffset(framedLabel, Align.right, -50, 50);

            // Arrow B
            Image pointerB = newCachedImage("images/texture2d/pass/help/arrow.png");
            // Mirrors the shared arrow image horizontally so it points the other way from arrow A.
            pointerB.setScaleX(-1);
            addActor(pointerB);
            AlignUtils.alignToOffset(pointerB, Align.topRight, framedLabel, Align.bottomLeft, -35, -25);

            // Bottom Left Group
            CaptionedImage captionedImage2 = new CaptionedImage(newCachedImage("images/texture2d/pass/help/coinAndPropsPile.png"), LabelFactory.createDefaultColoredLabel("Claim your Rewards!", lightgray));
            AlignUtils.alignToParentOffset(captionedImage2.getLabel(), Align.center, Align.bottom, 0, 45);
            addActor(captionedImage2);
            AlignUtils.alignOffset(captionedImage2, Align.bottomLeft, 65, 300);

            // Bottom Center Group
            CaptionedImage captionedImage3 = new CaptionedImage(newCachedImage("images/texture2d/pass/help/premium.png"), LabelFactory.createDefaultColoredLabel("""
                You can activate the Marble Pass
                to get additional exclusive rewards!""", lightgray));
            captionedImage3.getLabel().setFontScale(0.5f);
            captionedImage3.getLabel().setSize(465, 70);
            AlignUtils.alignToParent(captionedImage3.getLabel(), Align.left, Align.right);
            addActor(captionedImage3);
            AlignUtils.alignOffset(captionedImage3, Align.bottom, -240, 115);
        }

    }

    /**
     * Purchase popup for premium pass.
     * Features:
     * <ul>
     *   <li>Pass benefits breakdown</li>
     *   <li>Special reward previews</li>
     *   <li>Purchase button with price</li>
     *   <li>Premium unlock animation</li>
     * </ul>
     */
    private class PurchasePopup extends BasePopup implements Disposable {
        /**
         * Both listeners are kept so dispose can unsubscribe them from the static PassService and
         * PassTimeService events.
         */
        private final ValueListener<Boolean> purchaseListener;
        private final VoidListener expireListener;

        @Override
        public void dispose() {
            super.dispose();
            PassService.afterIsPassPurchasedChange.remove(purchaseListener);
            PassTimeService.afterPassExpires.remove(expireListener);
        }

        private PurchasePopup() {
            setScale(1.1150442f);
            setupLayout(newSizedImage("images/texture2d/pass/purchase/background.png", 565, 790, 55, 55, 60, 60), new CaptionedImage(ButtonBackgrounds.createTitleBackground(), LabelPresets.createHeaderText("Purchase"), 0.75f), ButtonBackgrounds.createCloseButton());
            content.moveBy(0, -7);
            badge.moveBy(-15, -15);

            // Content Background
            Image innerBackground = newSizedImage("images/texture2d/pass/purchase/innerBackground.png", 495, 540, 40, 40, 30, 30);
            addActor(innerBackground);
            AlignUtils.alignToActorOffset(innerBackground, icon, Align.top, 0, -65);

            // Content description Label
            Label descriptionLabel = LabelPresets.createPlainText("The Marble Pass will give you a\nchance to get special rewards!");
            descriptionLabel.setFontScale(0.46153846f);
            addActor(descriptionLabel);
            AlignUtils.alignToActorOffset(descriptionLabel, innerBackground, Align.top, 0, 15);

            Image descriptionBackground = newCachedImage("images/texture2d/pass/purchase/descriptionBackground.png");
            addActor(descriptionBackground);
            AlignUtils.alignToActorOffset(descriptionBackground, innerBackground, Align.bottom, 0, 36);

            // Rewards icons
            Image rewardsIcons = newCachedImage("images/texture2d/pass/purchase/chestCoinPropPile.png");
            addActor(rewardsIcons);
            AlignUtils.alignToOffset(rewardsIcons, Align.bottom, descriptionBackground, Align.top, 0, 20);

            CaptionedImage descriptionCaption = new CaptionedImage(newCachedImage("images/texture2d/pass/purchase/rewardsLabelBackground.png"), LabelPresets.createPlainTextScaled("Special Rewards", 1.35f), 0.85f);
            addActor(descriptionCaption);
            AlignUtils.alignToOffset(descriptionCaption, Align.bottom, descriptionBackground, Align.top, 0, 20);

            // Content description Label
            OutlinedLabel descriptionLabel2 = LabelPresets.createAccentText("You will have exclusive bonuses!");
            descriptionLabel2.setSizeAndFit(415, 45);
            addActor(descriptionLabel2);
            AlignUtils.alignToActorOffset(descriptionLabel2, descriptionBackground, Align.top, 0, -10);

            // Split Line
            Image splitLine1 = newCachedImage("images/texture2d/pass/purchase/dividingLine.png");
            addActor(splitLine1);
            AlignUtils.alignToActorOffset(splitLine1, descriptionBackground, Align.top, 7.5f, -55);

            // Item8Container
            CaptionedImage item8Container = new CaptionedImage(newCachedImage("images/texture2d/pass/purchase/life.png"), LabelPresets.createHighlightText("8 lives instead of 5"));
            item8Container.getLabel().setSizeAndFit(220, 45);
            AlignUtils.alignToParent(item8Container.getLabel(), Align.left, Align.right);
            addActor(item8Container);
            AlignUtils.alignToActorOffset(item8Container, descriptionBackground, Align.topLeft, 45, -52.5f);

            // Split Line
            Image splitLine2 = newCachedImage("images/texture2d/pass/purchase/dividingLine.png");
            addActor(splitLine2);
            AlignUtils.alignToActorOffset(splitLine2, descriptionBackground, Align.top, 0 + 7.5f, -120);

            // Gift Container
            CaptionedImage giftContainer = new CaptionedImage(newCachedImage("images/texture2d/pass/purchase/giftBox.png"), LabelPresets.createHighlightText("Gift for you"));
            giftContainer.getLabel().setSizeAndFit(120, 42.5f);
            AlignUtils.alignToParent(giftContainer.getLabel(), Align.left, Align.right);
            addActor(giftContainer);
            AlignUtils.alignToActorOffset(giftContainer, descriptionBackground, Align.topLeft, 45, -122.5f);

            // Purchase Button
            CaptionedImage priceButton = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createGreenButton(335, 110), LabelPresets.createInfoText("$ 9.99")));
            addActor(priceButton);
            AlignUtils.alignToActorOffset(priceButton, icon, Align.bottom, 0, 30);

            // A smaller copy of the panel's countdown, refreshed from PassTimeService every 0.02
            // seconds in the same way.
            CountdownLabel countdownLabel = new CountdownLabel(50);
            addActor(countdownLabel);
            AlignUtils.alignToOffset(countdownLabel, Align.center, innerBackground, Align.bottom, 0, 5.5f);
            countdownLabel.addAction(ActionFactory.runAndRepeatEvery(() -> countdownLabel.getLabel().setText(TimeFormat.format(PassTimeService.getTimeRemain())), 0.02f));

            // Event binding
            ActorChains.addRunAction(priceButton, PassService::buyPass);
            // On a successful purchase the popup removes itself first, then asks the owning panel
            // to play the unlock animation. A false value leaves the popup open.
            purchaseListener = isPurchased -> {
                if (isPurchased) {
                    remove();
                    MarblePassPanel.this.playPremiumUnlock();
                }
            };
            PassService.afterIsPassPurchasedChange.add(purchaseListener);
            // Closes the popup when the pass expires; it uses the same static event the panel
            // class hooks in its static initialiser.
            expireListener = this::remove;
            PassTimeService.afterPassExpires.add(expireListener);
        }

    }
}
