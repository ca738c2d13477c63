/*
 * Draws the short-lived in-game feedback onto one shared scene2d Group: combo popups, speed-buff
 * animations, the AUTO and speed indicator labels, the stage intro, the victory logo and the
 * start-of-level item animations. It also routes a defeat or a win into the matching dialog or
 * panel. Most visuals are attached to the layer and detach themselves with a trailing removeActor
 * action, so callers start them and never clean up. The one image kept between calls is
 * buffOverlay: the slow-down effect creates it, the frost effect only repaints it, and
 * clearFrostOverlay drops it. The indicator labels are created on first use and afterwards only
 * shown or hidden.
 */
package app.game3;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.boost.DialogFailed;
import app.bootstrap.GameEvents;
import app.debug2.DebugState;
import app.dialog.BaseGame;
import app.dialog.DialogMask;
import app.dialog2.FailedDialog;
import app.dialog2.IngameHud;
import app.layer.GameLayer;
import app.game.GameSession;
import app.game.SpeedBuff;
import app.game2.SoundEffects;
import app.json.ActorLayout;
import app.json.AdManager;
import app.json.DebugFlags;
import com.badlogic.gdx.utils.Disposable;
import app.json.EventRegistry;
import com.badlogic.gdx.utils.Array;
import app.json.WidgetFactory;
import app.particle.ScaledParticleActor;
import app.platform2.PrefFiles;
import app.prefs.IntPref;
import app.spine.SkeletonActor;
import app.ui3.LabelFactory;
import app.util2.ActorUtil;
import app.widget.BasePopup;
import app.widget.OutlinedLabel;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import pending.PendingAction;
import registry.ActivityRegistry;
import settle.SettleWinPanel;
import settle.TripleClaimPanel;
import util.events.VoidListener;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.PreparationService;

import java.util.ArrayList;
import java.util.List;

public class GameScene extends GameContext implements Disposable {


    /**
     * Every overlay and indicator is placed using this group's width and height, so it must
     * already be sized when the scene is constructed.
     */
    public final Group layer;
    /**
     * Attached before the indicators, so labels added later draw on top of it; it is disposed in
     * dispose.
     */
    private final IngameHud effects;
    private OutlinedLabel autoLabel;
    private OutlinedLabel speed2xLabel;
    private OutlinedLabel speed5xLabel;

    public GameScene(GameLayer gameLayer, Group layer, GameSession session) {
        super(gameLayer, session);
        this.layer = layer;
        effects = new IngameHud();
        layer.addActor(effects);
        setupIndicators();
    }

    public IngameHud getEffects() {
        return effects;
    }


    /**
     * The callback runs once on either path: directly when the settle interstitial is skipped, the
     * player is ad-free or no interstitial is ready, otherwise from the ad's listener, whose
     * boolean argument is ignored.
     */
    public static void runAfterAd(final VoidListener callback) {
        final boolean skipAd = AdService.isSkipSettleInterAd() || AdManager.isAdFree();
        final boolean cannotShow = !AdManager.isInterstitialReady(true);
        if (skipAd || cannotShow) {
            callback.invoke();
        } else {
            AdManager.showInterstitial(true, "gameWin_AD", b1 -> callback.invoke());
        }
    }

    public float getLayerHeight() {
        return layer.getHeight();
    }

    public float getLayerWidth() {
        return layer.getWidth();
    }

    /**
     * Shows the labels for modes already switched on in GameInputHelper, so a scene built
     * mid-session displays them at once. The hidden placeholder is attached only when debugVisible
     * and a debug flag are both set, and is anchored by its right edge (align 16) 30 px from the
     * layer's right side at mid-height.
     */
    private void setupIndicators() {
        Actor placeholder = ActorUtil.createGroup();
        placeholder.setVisible(false);
        if (GameInputHelper.autoShoot) {
            setAutoIndicator(true);
        }
        if (GameInputHelper.speedX2) {
            setSpeed2xIndicator(true);
        }
        if (GameInputHelper.speedX5) {
            setSpeed5xIndicator(true);
        }
        if (debugVisible && (com.badlogic.gdx.g.i || DebugFlags.enabled)) {
            layer.addActor(placeholder);
            placeholder.setPosition(getLayerWidth() - 30.0f, getLayerHeight() / 2.0f, 16);
        }
    }

    /**
     * The group takes the size of the "Combo N" label, and the score label is hung by its top
     * (align 2) from a point 10 px above that label's bottom edge. Centred at (width/2, 200), the
     * group rises 250 px in 0.4 s. It then shrinks to 0.4, fades out and moves to x = 0, y =
     * layerHeight - 250 over 0.5 s, and is removed.
     */
    public void showCombo(int combo, float score) {
        Group group = new Group();
        OutlinedLabel label = WidgetFactory.createScoreLabel("Combo " + combo);
        ActorUtil.setSizeToPreferred(label);
        group.setSize(label.getWidth(), label.getHeight());
        ActorUtil.centerOn(label, group);
        OutlinedLabel label2 = WidgetFactory.createScoreLabel((int) score);
        label2.setAlignment(1);
        label2.setPosition(group.getWidth() / 2.0f, label.getY() + 10.0f, 2);
        group.addActor(label);
        group.addActor(label2);
        group.setOrigin(1);
        group.setScale(1.0f);
        group.setPosition(getLayerWidth() / 2.0f, 200.0f, 1);
        addOverlay(group, true);
        // Measured from the group's centred bottom before it moves. Example: a 1280 px layer and a
        // 60 px group give y = 170 and layerHeight = 1280 - 170 - 100 = 1010, so after rising to
        // 420 the group ends at y = 760.
        float layerHeight = (getLayerHeight() - group.getY()) - 100.0f;
        // scaleTo 1 matches the scale just set, so this phase only moves the group.
        Action scaleTo = Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.pow3), Actions.moveBy(0.0f, 250.0f, 0.4f));
        Interpolation.PowIn interpolation = Interpolation.pow2In;
        group.addAction(Actions.sequence(scaleTo, Actions.parallel(Actions.moveTo(0.0f, layerHeight - 250.0f, 0.5f, interpolation), Actions.scaleTo(0.4f, 0.4f, 0.5f, interpolation), Actions.alpha(0.0f, 0.5f, interpolation)), Actions.removeActor()));
    }

    /**
     * SpeedBuff values other than these three show nothing.
     */
    public void onBuffTriggered(SpeedBuff speedBuff) {
        switch (speedBuff) {
            case STOP:
                showPausedBuff();
                return;
            case BACKWARD:
                showBackwardBuff();
                return;
            case SLOW_DOWN:
                showSlowDownBuff();
                return;
        }
    }

    /**
     * The spine actor plays its first animation once and removes itself after that animation's
     * duration. showPausedBuff follows the same pattern.
     */
    private void showBackwardBuff() {
        SoundEffects.playBack();
        SkeletonActor backBuff = ResourceManager.newSpineActor("images/game/ingame/velberex/buff-back-donghua.json");
        ActorUtil.disable(backBuff);
        layer.addActor(backBuff);
        backBuff.setAnimationByIndex(0, false);
        backBuff.addAction(Actions.delay(backBuff.getAnimationDuration(0), Actions.removeActor()));
        ActorUtil.centerOn(backBuff, layer);
    }

    public void showPausedBuff() {
        SoundEffects.playStoneClose();
        final SkeletonActor stopBuff = ResourceManager.newSpineActor("images/game/ingame/velberex/buff-paused-donghua.json");
        ActorUtil.disable(stopBuff);
        layer.addActor(stopBuff);
        stopBuff.setAnimationByIndex(0, false);
        stopBuff.addAction(Actions.delay(stopBuff.getAnimationDuration(0), Actions.removeActor()));
        ActorUtil.centerOn(stopBuff, layer);
    }

    /**
     * The image is created once, sized to the layer, and reused on later calls even after its
     * removeActor has detached it. Each pulse takes 1 s (0.5 s up to alpha 0.7, 0.5 s back to
     * 0.2). The pulse count is the buff's append time truncated to int, so 3.8 gives 3 pulses over
     * 3 s before removal.
     */
    public void showSlowDownBuff() {
        SoundEffects.playSlow();
        if (buffOverlay == null) {
            buffOverlay = ResourceManager.newCachedImage("images/game/ingame/velberex/buff-jiansu.png");
            buffOverlay.setSize(layer.getWidth(), layer.getHeight());
        }
        ActorUtil.disable(buffOverlay);
        layer.addActor(buffOverlay);
        buffOverlay.getColor().a = 0.2f;
        final int repeatCount = (int) SpeedBuff.SLOW_DOWN.getBuffAppendTime();
        buffOverlay.addAction(Actions.sequence(Actions.repeat(repeatCount, Actions.sequence(Actions.alpha(0.7f, 0.5f), Actions.alpha(0.2f, 0.5f))), Actions.removeActor()));
    }

    /**
     * Only swaps the texture of the image the slow-down effect made; before that, or after
     * clearFrostOverlay, it does nothing.
     */
    public void showFrostOverlay() {
        if (buffOverlay == null) {
            return;
        }
        buffOverlay.setDrawable(ResourceManager.getCachedSprite("images/texture2d/litec/game/prop2/ks-skill2-xue-pozhaozi.png"));
    }

    @Override
    public void dispose() {
        getEffects().dispose();
    }

    /**
     * Null means the next slow-down builds a fresh image with the slow-down texture.
     */
    private Image buffOverlay;
    /**
     * Field initialisers run before the constructor body, so setupIndicators sees true here. It is
     * read only there, so changing it after construction does not affect the placeholder.
     */
    public boolean debugVisible = true;

    /**
     * Created on the first call and anchored by its top-right corner (align 18), 20 px from the
     * right and 100 px below the top. Later calls only toggle visibility, so the position is fixed
     * at creation. The 2X and 5X labels use 130 and 160 px, forming a column.
     */
    public void setAutoIndicator(boolean z) {
        if (autoLabel == null) {
            autoLabel = LabelFactory.createBoldColoredLabel("AUTO", Color.GREEN);
            addOverlay(autoLabel, false);
            autoLabel.setPosition(getLayerWidth() - 20.0f, getLayerHeight() - 100.0f, 18);
        }
        autoLabel.setVisible(z);
    }

    public void setSpeed2xIndicator(boolean z) {
        if (speed2xLabel == null) {
            speed2xLabel = LabelFactory.createBoldColoredLabel("SPEED 2X", Color.GREEN);
            addOverlay(speed2xLabel, false);
            speed2xLabel.setPosition(getLayerWidth() - 20.0f, getLayerHeight() - 130.0f, 18);
        }
        speed2xLabel.setVisible(z);
    }

    public void setSpeed5xIndicator(boolean z) {
        if (speed5xLabel == null) {
            speed5xLabel = LabelFactory.createBoldColoredLabel("SPEED 5X", Color.GREEN);
            addOverlay(speed5xLabel, false);
            speed5xLabel.setPosition(getLayerWidth() - 20.0f, getLayerHeight() - 160.0f, 18);
        }
        speed5xLabel.setVisible(z);
    }

    /**
     * Stores defeatcount + 1 and flushes before any dialog opens. It shows DialogFailed when a
     * preparation offer is available and FailedDialog otherwise. Then it fires stopSignal and
     * empties both the pending queue and the event queue.
     */
    public void onDefeat() {
        Preferences prefs = PrefFiles.getFDialogWinSuper();
        IntPref prefProgress = new IntPref("defeatcount", prefs);
        prefProgress.setValue(prefProgress.getValue() + 1);
        prefs.flush();
        if (PreparationService.isPreparationAvailable()) {
            new DialogFailed().showOnStage();
        } else {
            new FailedDialog();
        }
        GameEvents.stopSignal.invoke();
        GameEvents.pendingQueue.clear();
        for (final PendingAction listener : GameEvents.eventQueue.getItems()) {
            GameEvents.eventQueue.remove(listener);
        }
    }

    /**
     * 显示关卡结算面板
     * @param levelSettings 当前关卡配置数据
     */
    public void showSettlement(LevelSettings levelSettings) {
        // DebugState.isLocked picks TripleClaimPanel over SettleWinPanel. Either panel is attached
        // to the level's activities before actorMapSignal hands it on, and then the pending queue
        // is emptied one item at a time.
        BasePopup panel;
        if (DebugState.isLocked()) {
            panel = new TripleClaimPanel();
            ActivityRegistry.attach(levelSettings, panel);
        } else {
            panel = new SettleWinPanel();
            ActivityRegistry.attach(levelSettings, panel);
        }
        GameEvents.actorMapSignal.invoke(panel, levelSettings);
        for (final PendingAction listener : GameEvents.pendingQueue.getItems()) {
            GameEvents.pendingQueue.remove(listener);
        }
    }

    /**
     * Starts invisible at double size, shrinks to 1 while fading in over 0.3 s, and holds for 1 s.
     * It then fades out while growing by 0.5 to 1.5 over 0.3 s and is removed, 1.6 s in all.
     */
    public void showStageIntro() {
        Actor stageIntro = ResourceManager.newCachedImage("images/game/ingame/gk-kunnantishi.png");
        stageIntro.setPosition(getLayerWidth() / 2.0f, getLayerHeight() / 2.0f, 1);
        addOverlay(stageIntro, true);
        stageIntro.setScale(2.0f);
        stageIntro.getColor().a = 0.0f;
        stageIntro.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sineIn), Actions.fadeIn(0.3f)), Actions.delay(1.0f), Actions.parallel(Actions.fadeOut(0.3f), Actions.scaleBy(0.5f, 0.5f, 0.3f)), Actions.removeActor()));
    }

    /**
     * With disableInput set, the actor goes through ActorUtil.disable before it is attached.
     */
    public void addOverlay(Actor actor, boolean disableInput) {
        if (disableInput) {
            ActorUtil.disable(actor);
        }
        layer.addActor(actor);
    }

    /**
     * Centred on the stage rather than on the layer. The mask waits for half the logo animation,
     * fades out over the other half, and then removes the whole group. The return value is the
     * animation length plus 0.1 s, so a caller can wait until after that removal. Example: a 2 s
     * animation fades the mask from 1 s to 2 s, removes the group at 2 s and returns 2.1.
     */
    public float showVictory() {
        Group victoryGroup = new Group();
        Actor mask = new DialogMask();
        victoryGroup.addActor(mask);
        final SkeletonActor victory = ResourceManager.newSpineActor("images/dbres/Win_Logo.json");
        victory.setSize(200.0f, 230.0f);
        victory.setAnimationByIndex(0, false);
        victoryGroup.addActor(victory);
        victory.setPosition(layer.getStage().getWidth() * 0.5f, layer.getStage().getHeight() * 0.5f, 1);
        final ScaledParticleActor particles = ResourceManager.createParticleEffect("images/particle/gameVictory/anim/Win_particles");
        victoryGroup.addActor(particles);
        // The particles sit at the logo's horizontal centre on its bottom edge and remove
        // themselves when finished.
        particles.setPosition(victory.getX(1), victory.getY(), 1);
        particles.setRemoveOnComplete();
        layer.addActor(victoryGroup);
        mask.addAction(Actions.sequence(Actions.delay(victory.getAnimationDuration(0) * 0.5f), Actions.fadeOut(victory.getAnimationDuration(0) * 0.5f), Actions.removeActor(victoryGroup)));
        return victory.getAnimationDuration(0) + 0.1f;
    }

    /**
     * Stops the pulse before detaching and then forgets the image, so any frost texture is
     * discarded.
     */
    public void clearFrostOverlay() {
        if (buffOverlay != null) {
            buffOverlay.clearActions();
            buffOverlay.remove();
            buffOverlay = null;
        }
    }

    public void setLayerPaused(boolean paused) {
        if (paused) {
            ActorUtil.enable(layer);
        } else {
            ActorUtil.disable(layer);
        }
    }

    /**
     * Acts only while isInputBlocked is true. It clears the flag while the item's coin shop is
     * open and sets it again when that shop is disposed, so a second call in between returns
     * early.
     */
    public void useItem(ItemType itemType) {
        if (!session.flow.isInputBlocked()) {
            return;
        }
        session.flow.setInputBlocked(false);
        new com.badlogic.gdx.ui.common.CoinShopDialog(itemType).disposeSignal.add(() -> session.flow.setInputBlocked(true));
    }

    public void playItemUseEffects(Array<ItemType> purchasedItems) {
        // Works on a copy so the caller's array is untouched. removeValue drops only the first
        // equal entry, so a duplicated GP item stays in the list.
        Array<ItemType> itemsToApply = new Array<>(purchasedItems);
        itemsToApply.removeValue(ItemType.GP_1_THUNDER, false);
        itemsToApply.removeValue(ItemType.GP_2_BOMB, false);
        itemsToApply.removeValue(ItemType.GP_3_METEORITE, false);
        // With nothing left, or when no item produces an animation actor, the props are applied at
        // once without the dimmed overlay.
        if (itemsToApply.size == 0) {
            game.getFlowController().useStartProps(itemsToApply);
            return;
        }
        final List<Actor> actors = new ArrayList<>();
        for (int i = 0; i < itemsToApply.size; i++) {
            Actor itemActor = com.badlogic.gdx.ui.gameplay.animation.PropUseAnimation.showItemUseAnimation((ItemType) itemsToApply.get(i), itemsToApply.size == 1);
            if (itemActor != null) {
                actors.add(itemActor);
            }
        }
        if (actors.isEmpty()) {
            game.getFlowController().useStartProps(itemsToApply);
            return;
        }
        // The group goes on the stage, not the layer, and ignores touches. The backdrop holds for
        // 1 s, fades over 0.1 s and waits 0.2 s, so the props are applied at 1.3 s; the group is
        // removed 5 s after that.
        Group group = new Group();
        BaseGame.getStage().addActor(group);
        EventRegistry.register(group);
        group.setTouchable(Touchable.disabled);
        Actor bg = WidgetFactory.createBlackOverlay();
        bg.getColor().a = 0.6f;
        group.addActor(bg);
        bg.addAction(Actions.sequence(Actions.delay(1.0f), Actions.fadeOut(0.1f), Actions.delay(0.2f), ActionFactory.runOnAct(() -> {
            game.getFlowController().useStartProps(itemsToApply);
        }), Actions.delay(5.0f), ActionFactory.runOnAct(group::remove)));
        int size = actors.size();
        final Actor[] toArray = new Actor[size];
        for (int index = 0; index < actors.size(); index++) {
            Actor item = actors.get(index);
            group.addActor(item);
            toArray[index] = item;
        }
        // Four actors are placed in a two-column grid, three on a ring, two in a two-column grid,
        // and one is centred. Five or more keep the positions their animations gave them.
        if (size == 4) {
            ActorLayout.arrangeGrid(2, new Vector2(group.getX(1), group.getY(1)), 200.0f, 200.0f, toArray);
        } else if (size == 3) {
            ActorLayout.arrangeRing(group.getX(1), group.getY(1), 275.0f, true, toArray);
        } else if (size == 2) {
            ActorLayout.arrangeGrid(size, new Vector2(group.getX(1), group.getY(1)), 200.0f, 200.0f, toArray);
        } else if (size == 1) {
            AlignUtils.align(toArray[0], 1);
        }
    }
}
