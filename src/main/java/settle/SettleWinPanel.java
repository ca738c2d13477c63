/*
 * Shows the win result panel: the level title, the current score, a continue button, three star
 * slots and the optional remove-ads badge. Continue waits for GameScene.runAfterAd and then enters
 * the progress level. The badge returns to the menu the same way. Stars play their collect
 * animation one after another; the count comes from DebugState.getIndex(). onComplete fires when
 * the last started star finishes. With autoShoot set, continue runs by itself after 0.2 s.
 */
package settle;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.audio.SoundManager;

import app.debug2.DebugState;

import app.game3.GameInputHelper;
import app.game3.GameScene;

import app.json.SceneUtils;

import app.particle.ScaledParticleActor;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.spine.SkeletonActor;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.LevelEntry;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

import scene.action.CallAction;

import util.events.MulticastVoidListener;
import util.events.VoidListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SettleWinPanel extends TipPanelBase {
    private final StarReward leftStar;
    private final StarReward topStar;
    private final StarReward rightStar;
    /**
     * Invoked once, after the last star's collect finishes; with a star count of 0 it is never
     * invoked.
     */
    public final MulticastVoidListener onComplete = new MulticastVoidListener();

    public SettleWinPanel() {
        setTouchable(Touchable.childrenOnly);

        setupTip(540, 620, GameStrings.level + " " + GameManager.getGameScene().level.levelId);

        // Content, badge and icon move up together by 85, so their layout relative to each other
        // is unchanged.
        content.moveBy(0.0F, 85.0F);
        badge.moveBy(0.0F, 85.0F);
        icon.moveBy(0.0F, 85.0F);

        // score label
        OutlinedLabel scoreLabel = LabelFactory.createDefaultLabel(GameStrings.score);
        addActor(scoreLabel);
        scoreLabel.setAutoFit(false);
        scoreLabel.setFontScale(0.9F);
        scoreLabel.setStyleColor(SceneUtils.rgbColor(52.0F, 27.0F, 1.0F));
        AlignUtils.alignToActorOffset(scoreLabel, icon, 1, 0.0F, -10.0F);

        // score value with gradient
        OutlinedLabel scoreValue = LabelFactory.createGradientFontLabel(GameManager.getGameScene().level.getCurrentScore());
        addActor(scoreValue);
        scoreValue.setSizeAndFit(400.0F, 75.0F);
        AlignUtils.alignToOffset(scoreValue, 2, scoreLabel, 4, 0.0F, -10.0F);
        scoreValue.setOutline(1.25F, Palette.PALETTE_23);

        // continue button
        ContinueButton contButton = new ContinueButton();
        addActor(contButton);
        AlignUtils.alignToActorOffset(contButton, icon, 4, 0.0F, 40.0F);

        // stars
        leftStar = new StarReward();
        addActor(leftStar);
        AlignUtils.alignToActorOffset(leftStar, icon, 1, -160.0F, 125.0F);

        topStar = new StarReward();
        addActor(topStar);
        AlignUtils.alignToActorOffset(topStar, icon, 1, 0.0F, 160.0F);

        rightStar = new StarReward();
        addActor(rightStar);
        AlignUtils.alignToActorOffset(rightStar, icon, 1, 160.0F, 125.0F);

        // ad hang box
        AdHangBox adBox = AdHangBox.createIfAvailable();
        if (adBox != null) {
            // Inserted before leftStar so the badge draws beneath all three stars.
            addActorBefore(leftStar, adBox);
            AlignUtils.align(adBox, 2);
        }

        // click effects
        TouchScaleHelper.addHighlightEffect(contButton);
        // One callback shared by the button and the autoShoot path, so both go through runAfterAd
        // before entering the level.
        VoidListener onContinue = () -> GameScene.runAfterAd(() -> LevelEntry.enterLevel(LevelManager.getProgressLevel()));
        ActorChains.addTimedAction(contButton, 0.33333334F, 0.13333334F, onContinue);
        ActorChains.addRunAction(badge, () -> GameScene.runAfterAd(GameManager::returnToMenu));

        animateStars();

        if (GameInputHelper.autoShoot) {
            // The autoShoot path runs the same continue callback 0.2 s after construction, with no
            // tap.
            addAction(Actions.delay(0.2F, new CallAction() {
                @Override
                public void call() {
                    onContinue.invoke();
                }
            }));
        }
    }

    private void animateStars() {
        List<StarReward> stars = new ArrayList<>();
        stars.add(leftStar);
        stars.add(topStar);
        stars.add(rightStar);
        // A one-element array gives the lambdas a shared counter they can decrement, since
        // captured locals must be effectively final.
        int[] remaining = new int[1];
        remaining[0] = DebugState.getIndex();
        int totalStars = remaining[0];
        // Stars are taken in order left, top, right.
        for (int i = 0; i < totalStars; ++i) {
            int index = i;
            // The delays are staggered by 0.25 s: star 0 at 0.15 s, star 1 at 0.40 s, star 2 at
            // 0.65 s.
            addAction(ActionFactory.delay(i * 0.25F + 0.15F, () -> stars.get(index).playCollect(() -> {
                // Pre-decrement: the counter reaches 0 only on the last completion, so onComplete
                // fires exactly once.
                if (--remaining[0] == 0) onComplete.invoke();
            })));
        }
    }

    /**
     * Builds a fresh list on each call, in the same left, top, right order used for the animation.
     */
    public List<StarReward> getStars() {
        List<StarReward> list = new ArrayList<>();
        list.add(leftStar);
        list.add(topStar);
        list.add(rightStar);
        return list;
    }

    /**
     * A fixed 320×120 green button sized to its background, with the label centred.
     */
    private static class ContinueButton extends Group {
        public ContinueButton() {
            Image bg = ButtonBackgrounds.createGreenButton(320.0F, 120.0F);
            addActor(bg);
            AlignUtils.matchSize(this, bg);

            OutlinedLabel label = LabelPresets.createInfoTextScaled("continue", 1.25F);
            addActor(label);
            AlignUtils.align(label, 1);
        }
    }

    public static class StarReward extends Group {
        private boolean claimed = false;
        private final SkeletonActor sprite;

        public StarReward() {
            Image bg = ResourceManager.newCachedImage("images/texture2d/settle/starBackground.png");
            addActor(bg);
            AlignUtils.matchSize(this, bg);

            sprite = ResourceManager.newSpineActor("images/dbres/Win_shoot.json");
            addActor(sprite);
            sprite.setSize(50.0F, 50.0F);
            AlignUtils.align(sprite, 1);
            sprite.setVisible(false);
            setOrigin(1);
        }

        /**
         * The sequence delays run one after another. Animation 0 starts once; after 0.3 × duration
         * the sound and particle play; after a further full duration onDone runs and the looping
         * animation starts. Example: duration 1.0 s puts the effect at 0.3 s and onDone at 1.3 s.
         */
        private void playCollect(VoidListener onDone) {
            sprite.setVisible(true);
            // Read before the animation starts; the length of animation 0 sets both delays.
            float duration = sprite.getAnimationDuration(0);
            StarReward self = this;
            sprite.addAction(Actions.sequence(
                ActionFactory.runOnAct(() -> self.sprite.setAnimationByIndex(0, false)),
                Actions.delay(0.3F * duration, ActionFactory.runOnAct(() -> {
                    SoundManager.playEffectOnce("sound/se/xingxinghuoqu.mp3");
                    ScaledParticleActor particle = ResourceManager.createParticleEffect("images/particle/gameVictory/panel/shoot_win");
                    self.addActor(particle);
                    AlignUtils.alignToActor(particle, self.sprite, 1);
                    // The particle removes itself when it finishes, so repeated collects do not
                    // pile up actors.
                    particle.setRemoveOnComplete();
                })),
                Actions.delay(duration, Actions.run(() -> {
                    onDone.invoke();
                    self.finish();
                }))
            ));
        }

        /**
         * Public, so a caller can show the claimed state directly without the collect animation;
         * playCollect also ends here.
         */
        public void finish() {
            claimed = true;
            sprite.setVisible(true);
            sprite.setAnimationByIndex(1, true);
        }
    }
}
