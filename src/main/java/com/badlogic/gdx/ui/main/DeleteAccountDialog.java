/*
 * Shows a confirmation panel for wiping the account. Pressing Yes clears all preferences, blocks
 * the main layer, shows a "deleting account..." tip and, through a timed action, calls
 * `Gdx.app.exit()`. The four Yes actions are registered in that order on the same button. Pressing
 * No only removes the panel and changes nothing. The body image, warning icon and text sit in one
 * group centred on the tip's `icon`, so they move as a unit.
 */
package com.badlogic.gdx.ui.main;

import app.layer.MainLayer;

import app.audio.ResourceManager;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.widget.CaptionedImage;
import app.widget.TipPanelBase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.PreferenceService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.utils.Align;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

public class DeleteAccountDialog extends TipPanelBase {

    public DeleteAccountDialog() {
        setupTip(585, 520, "Notice");
        // The group takes the body image's size, so children aligned inside it are placed relative
        // to the framed area.
        Group group = new Group();
        Actor body = ResourceManager.newSizedImage("images/texture2d/common/prepareAndLose/goumai-kuang.png", 510, 285, 45, 45, 35, 35);
        group.setSize(body.getWidth(), body.getHeight());
        group.addActor(body);
        addActor(group);
        // The whole body group is centred on `icon` and raised 45 above it.
        AlignUtils.alignToActorOffset(group, icon, Align.center, 0, 45);

        var warning = ResourceManager.newCachedImage("images/texture2d/settingsAndPause/warning.png");
        group.addActor(warning);
        AlignUtils.alignOffset(warning, Align.center, 0, 35);

        var label = LabelFactory.createBoldColoredLabel("Are you sure to delete\nall the account?", Palette.PALETTE_15);
        group.addActor(label);
        // Auto-fit is turned on before the 400 by 110 size is set, so the two-line question is
        // fitted to that box.
        label.setAutoFit(true);
        label.setSize(400, 110);
        AlignUtils.alignOffset(label, Align.center, 0, -75);

        var yesButton = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createRedButton(230, 100), LabelFactory.createGradientFontLabel("Yes")));
        addActor(yesButton);
        // Yes sits at the bottom-left of `icon` and No at the bottom-right, each 50 in from its
        // side and 40 up.
        AlignUtils.alignToActorOffset(yesButton, icon, Align.bottomLeft, 50, 40);
        ActorChains.addRunAction(yesButton, PreferenceService::clearAllPreferences);
        ActorChains.addRunAction(yesButton, () -> {
            // The main layer is blocked so nothing else can be used while the app is waiting to
            // exit.
            MainLayer.getInstance().setBlocked(true);
        });
        ActorChains.addRunAction(yesButton, () -> {
            TipService.tips("deleting account...");
        });
        // The app exit is the last action added, after preferences are cleared and the tip is
        // shown.
        ActorChains.addTimedAction(yesButton, 1, 3, () -> {
            Gdx.app.exit();
        });

        var noButton = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createGreenButton(230, 100), LabelFactory.createGradientFontLabel("No")));
        addActor(noButton);
        AlignUtils.alignToActorOffset(noButton, icon, Align.bottomRight, -50, 40);
        // No removes only this panel; preferences and the main layer are left as they were.
        ActorChains.addRunAction(noButton, this::remove);
    }
}
