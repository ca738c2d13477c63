/*
 * Animates a coin image flying from a ball's center to the HUD coin icon, and raises DebugState's
 * level by one each time the animation actually plays. The coin is added to the HUD, so both the
 * start and target points are converted into HUD-local coordinates before its move, scale and
 * remove sequence runs.
 */
package com.badlogic.gdx.ui.gameplay.animation;

import app.debug2.DebugState;

import app.bootstrap.GameEvents;

import app.dialog2.IngameHud;

import app.audio.ResourceManager;

import app.scene2.AlignUtils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.ball2.Ball;

public class CoinFlyAnimation {
    /**
     * Flies a coin from the ball to the coin icon of the HUD.
     * @param ball target ball
     * @param launchMode launch mode
     */
    public static void playCoinFly(Ball ball, GameEvents.LaunchMode launchMode) {
        // Plays only while DebugState.isLocked() is true and the ball is attached, because the
        // ball's center is later converted through its parent hierarchy.
        if (!DebugState.isLocked() || ball == null || ball.getParent() == null) {
            return;
        }
        // get hud
        IngameHud hud = IngameHud.getInstance();
        // The level is raised only after this check, so SHOOTER launches or a missing HUD leave it
        // unchanged.
        if (hud == null || launchMode == GameEvents.LaunchMode.SHOOTER) {
            return;
        }
        // increase level
        DebugState.setLevel(DebugState.getLevel() + 1);
        // create coin
        Actor coinPictureBox = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
        hud.addActor(coinPictureBox);
        AlignUtils.scaleToHeight(coinPictureBox, 60F);

        Vector2 vecBallLocal = AlignUtils.localToActorCoords(ball, Align.center, hud);
        coinPictureBox.setPosition(vecBallLocal.x, vecBallLocal.y, Align.center);
        coinPictureBox.setOrigin(Align.center);

        // The target is expressed in the coin's parent space, which is the HUD, so moveToAligned
        // centers the coin exactly on the icon.
        Vector2 scorePinCoords = AlignUtils.localToActorCoords(hud.getCoinPanel().getCoinIcon(), Align.center, coinPictureBox.getParent());
        // Runs a 0.65s sine-in flight, then three 0.05s bumps to 1.15, 0.7 and 0.8 scale, then
        // removal, for 0.8s in total.
        coinPictureBox.addAction(Actions.sequence(
                Actions.moveToAligned(scorePinCoords.x, scorePinCoords.y, Align.center, 0.65f, Interpolation.sineIn),
                Actions.scaleTo(1.15f, 1.15f, 0.05f),
                Actions.scaleTo(0.7f, 0.7f, 0.05f),
                Actions.scaleTo(0.8f, 0.8f, 0.05f),
                Actions.removeActor()
        ));
    }
}
