/*
 * Popup that plays a hot-air-balloon animation, then reveals rewards from
 * `HotAirBalloonService.getRandomRewards()` and pays them out through one of two buttons. The
 * rewards stay hidden until the inner balloon actor fires `onAnimationEnd`. Each reward then jumps
 * to the centre of the shoot animation and glides back to its grid slot. Claim removes the dialog,
 * claims the rewards, bumps the `BalloonPrefs` claim count and stores the time. Claim x2 needs a
 * ready rewarded ad: it removes the dialog, shows the ad, and on success claims the doubled
 * rewards with the same prefs update. A static `instance` is set by the constructor and cleared in
 * `dispose`.
 */
package com.badlogic.gdx.ui.main;

import app.audio.ResourceManager;

import app.json.AdManager;
import app.json.ActorLayout;
import app.json.TimeUtil;

import app.prefs3.BalloonPrefs;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.spine.SkeletonActor;

import app.widget.BasePopup;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.hotairballoon.HotAirBalloonService;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import util.events.MulticastVoidListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class HotAirBalloonDialog extends BasePopup {

    /**
     * Holds the most recently built dialog; `getInstance` returns null after `dispose`.
     */
    private static HotAirBalloonDialog instance;

    public HotAirBalloonDialog() {
        instance = this;
        Image background = new Image();
        // An empty 600 by 1000 image serves as the frame that the title, balloon, reward anchor
        // and buttons are aligned against.
        background.setSize(600, 1000);

        setupLayout(background, new CaptionedImage(ResourceManager.newCachedImage("images/texture2d/hotAirBalloon/titleBackground.png"), null), ButtonBackgrounds.createCloseButton());
        // The badge made by `setupLayout` is not used in this dialog.
        badge.remove();

        // The coin panel is built with `false`, so it only shows the count.
        CoinAddButton coinAddButton = new CoinAddButton(false);
        addActor(coinAddButton);
        AlignUtils.alignOffset(coinAddButton, Align.topLeft, 20, -20);

        Image titleImage = ResourceManager.newCachedImage("images/texture2d/hotAirBalloon/titleLabel.png");
        content.addActor(titleImage);
        AlignUtils.alignOffset(titleImage, Align.center, 0, -15);
        AlignUtils.alignToActorOffset(content, background, Align.top, 0, -45);

        Image contentBackground = ResourceManager.newCachedImage("images/texture2d/hotAirBalloon/background.png");
        // Adding before `content` draws the background and the balloon behind the title.
        addActorBefore(content, contentBackground);
        AlignUtils.alignOffset(contentBackground, Align.center, 0, -42.5f);
        HotAirBalloonActor balloonAnimation = new HotAirBalloonActor();
        addActorBefore(content, balloonAnimation);
        AlignUtils.alignToActorOffset(balloonAnimation, background, Align.top, 0, 0);

        // The rewards are drawn once per dialog, and this same list is what both buttons pay out,
        // so what is shown matches what is claimed.
        final List<RewardItem> randomRewards = HotAirBalloonService.getRandomRewards();
        final List<Group> rewardGroups = new ArrayList<>();
        {
            for (RewardItem it : randomRewards) {
                final BuffCard buffCard = new BuffCard(it, 100);

                var group = new Group();
                group.addActor(buffCard);
                AlignUtils.matchSize(group, buffCard);
                addActor(group);

                rewardGroups.add(group);

                var backgroundItemIcon = ResourceManager.newCachedImage("images/texture2d/hotAirBalloon/backgroundLightItem.png");
                group.addActorBefore(buffCard, backgroundItemIcon);
                AlignUtils.align(backgroundItemIcon, Align.center);
                // The light behind each card turns -360 degrees every 3 seconds, endlessly.
                backgroundItemIcon.addAction(Actions.forever(Actions.rotateBy(-360, 3)));
            }
        }

        // The invisible actor is an anchor 265 above the bottom of the background; its position is
        // the origin passed to `arrangeGrid`.
        Actor releasePoint = new Actor();
        addActor(releasePoint);
        AlignUtils.alignToActorOffset(releasePoint, background, Align.bottom, 0, 265);
        // The third argument grows by 125 per reward. For example, three rewards give 375.
        ActorLayout.arrangeGrid(
                rewardGroups.size(),
                new Vector2(releasePoint.getX(), releasePoint.getY()),
                rewardGroups.size() * 125,
                0,
                rewardGroups.toArray(new Group[0])
        );

        DoubleClaimButton doubleClaimButton = new DoubleClaimButton();
        addActor(doubleClaimButton);
        AlignUtils.alignToActorOffset(doubleClaimButton, background, Align.bottom, 0, 30);

        ClaimButton claimButton = new ClaimButton();
        addActor(claimButton);
        // Claim goes 15 below the bottom of Claim x2, whose own bottom is 30 above the bottom of
        // the background.
        AlignUtils.alignToOffset(claimButton, Align.top, doubleClaimButton, Align.bottom, 0, -15);

        // Each reward stays hidden until the balloon signals.
        for (var i : rewardGroups) {
            i.setVisible(false);
        }
        // Rewards start at the shoot animation and move back to their places once the balloon signals.
        balloonAnimation.onAnimationEnd.add(() -> {
            for (var it : rewardGroups) {
                // The grid position is read first as the destination. The group is then moved to
                // the shoot animation's centre, converted into dialog coordinates, shown, and sent
                // back to the destination over 0.5 s.
                final var x = it.getX(Align.center);
                final var y = it.getY(Align.center);
                Vector2 animationSocket = AlignUtils.localToActorCoords(balloonAnimation.shootAnimation, Align.center, HotAirBalloonDialog.this);
                it.setPosition(animationSocket.x, animationSocket.y, Align.center);
                it.setVisible(true);
                it.addAction(Actions.moveToAligned(x, y, Align.center, 0.5f));
            }
        });

        ActorChains.addTimedAction(doubleClaimButton, 0.20000002f, 0.4f / 3, () -> {
            // With no ad ready, the dialog stays open and only a tip is shown.
            if (!AdManager.isRewardReady()) {
                TipService.tips(GameStrings.noAds);
            } else {
                // The dialog is removed before the ad plays. If `success` is false, nothing is
                // claimed and the prefs are left unchanged.
                remove();
                AdManager.showRewarded("hotAirBalloonDoubleClaim", success -> {
                    if (!success) return;
                    // The doubled group is claimed under the same "hotAirBalloon" key as the plain
                    // claim.
                    RewardService.claim("hotAirBalloon", RewardGroup.fromCollection(randomRewards).doubled());

                    // Both paths add exactly one to the claim count and store the current time,
                    // whether the reward was doubled or not.
                    BalloonPrefs.setClaimCount(BalloonPrefs.getClaimCount() + 1);
                    BalloonPrefs.setClaimTimestamp(TimeUtil.now());
                });
            }
        });
        ActorChains.addTimedAction(claimButton, 0.20000002f, 0.4f / 3, () -> {
            // The plain claim needs no ad: it removes the dialog and claims at once.
            remove();
            RewardService.claim("hotAirBalloon", RewardGroup.fromCollection(randomRewards));

            BalloonPrefs.setClaimCount(BalloonPrefs.getClaimCount() + 1);
            BalloonPrefs.setClaimTimestamp(TimeUtil.now());
        });
    }

    public static HotAirBalloonDialog getInstance() {
        return instance;
    }

    @Override
    public void dispose() {
        // The static reference is cleared before the base disposal runs, so `getInstance` no
        // longer returns this dialog.
        instance = null;
        super.dispose();
    }

    /**
     * A 440 by 640 group holding the balloon image, a rope image hidden at first, and a Spine
     * shoot animation. It raises `onAnimationEnd` partway through the first animation.
     */
    private static class HotAirBalloonActor extends Group {

        private final MulticastVoidListener onAnimationEnd = new MulticastVoidListener();
        private final SkeletonActor shootAnimation;

        {
            setSize(440, 640);
            var balloonImage = ResourceManager.newCachedImage("images/texture2d/hotAirBalloon/hotAirBallon.png");
            addActor(balloonImage);
            AlignUtils.scaleToWidth(balloonImage, 440);
            AlignUtils.align(balloonImage, Align.top);

            var ropeImage = ResourceManager.newCachedImage("images/texture2d/hotAirBalloon/ropeOpen.png");
            addActor(ropeImage);
            // The rope's top is placed at the balloon's bottom, shifted 55 up.
            AlignUtils.alignToOffset(ropeImage, Align.top, balloonImage, Align.bottom, 0, 55);
            ropeImage.setVisible(false);

            shootAnimation = ResourceManager.newSpineActor("images/dbres/shootboox.json");
            // The animation is inserted before the rope, so the rope draws over it once shown.
            addActorBefore(ropeImage, shootAnimation);
            shootAnimation.setOrigin(Align.center);
            AlignUtils.alignOffset(shootAnimation, Align.bottom, 0, 12.5f);
            shootAnimation.setAnimationByIndex(0, false);
            // The signal fires at three quarters of track 0's length, not at its end. A 2 s track
            // fires at 1.5 s, then shows the rope and switches to looping animation 2. Listeners
            // added after construction, as the dialog's are, still get the call because it runs
            // later.
            shootAnimation.addAction(ActionFactory.delay(shootAnimation.getTrackDuration(0) * 0.75f, () -> {
                ropeImage.setVisible(true);
                shootAnimation.setAnimationByIndex(2, true);
                onAnimationEnd.invoke();
            }));
        }
    }

    /**
     * Layout is proportional to the 350 by 115 green background. The ad icon is scaled to width
     * 96.25 and placed 26.25 from the left. The label box is 192.5 by 86.25, shifted 17.5 in from
     * the right.
     */
    private static class DoubleClaimButton extends Group {

        {
            final Image buttonBackground = ButtonBackgrounds.createGreenButton(350, 115);
            addActor(buttonBackground);
            AlignUtils.matchSize(this, buttonBackground);

            final Image adImage = ResourceManager.newCachedImage("images/texture2d/common/adIcon.png");
            addActor(adImage);
            AlignUtils.scaleToWidth(adImage, getWidth() * 0.275f);
            AlignUtils.alignOffset(adImage, Align.left, getWidth() * 0.075f, 0);

            final OutlinedLabel label = LabelFactory.createGradientFontLabel("Claim x2");
            addActor(label);
            label.setSizeAndFit(getWidth() * 0.55f, getHeight() * 0.75f);
            AlignUtils.alignOffset(label, Align.right, getWidth() * -0.05f, getHeight() * 0.01f);
            label.setOutline(1.5f, Palette.PALETTE_25);

            TouchScaleHelper.addHighlightEffect(this);
        }
    }

    private static class ClaimButton extends Group {

        {
            final OutlinedLabel label = LabelFactory.createGradientFontLabel("Claim");
            addActor(label);
            label.setSizeAndFit(120, 50);
            label.setOutline(1.5f, Palette.PALETTE_25);

            // The group takes the label's size, so the touch and highlight area is just the text.
            AlignUtils.matchSize(this, label);
            TouchScaleHelper.addHighlightEffect(this);
        }
    }
}
