/*
 * Shows at most one quit confirmation at a time. The constructor is private, so `showIfAllowed` is
 * the only way in. It builds a dialog only when none is tracked in `instance` and the main layer
 * has input enabled. The constructor records itself in `instance`, and `dispose` clears it, which
 * lets the dialog be opened again. The single Quit button calls `BaseGame.disposeGame` through a
 * timed action.
 */
package com.badlogic.gdx.ui.main;

import app.layer.MainLayer;

import app.audio.ResourceManager;

import app.dialog.BaseGame;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.widget.CaptionedImage;
import app.widget.TipPanelBase;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import com.badlogic.gdx.utils.Align;

public class QuitDialog extends TipPanelBase {

    private static QuitDialog instance;

    private QuitDialog() {
        instance = this;
        setupTip(630, 680, "Quit Game?");

        var goumaiKuang = ResourceManager.newCachedImage("images/texture2d/exit/dialogBackground.png");
        addActor(goumaiKuang);
        // The text background is centred on `icon` and raised 80; the question is then centred on
        // it.
        AlignUtils.alignToActorOffset(goumaiKuang, icon, Align.center, 0, 80);

        var textColor = Palette.PALETTE_15;
        var label = LabelFactory.createBoldColoredLabel("Are you sure you\nwant to quit?", textColor);
        addActor(label);
        AlignUtils.alignToActor(label, goumaiKuang, Align.center);

        var quitButton = TouchScaleHelper.addHighlightEffect(new CaptionedImage(
                ButtonBackgrounds.createRedButton(335, 125),
                LabelFactory.createGradientFontLabel("Quit")
        ));
        addActor(quitButton);
        AlignUtils.alignToActorOffset(quitButton, icon, Align.bottom, 0, 80);
        // The button text gets an outline in the same colour as the question text.
        quitButton.getLabel().setOutline(1.25f, textColor);
        ActorChains.addTimedAction(quitButton, 0.25f, 0.10000001f, BaseGame::disposeGame);
    }

    public static void showIfAllowed() {
        // Both checks must pass. An open dialog or a main layer with input disabled makes the call
        // do nothing.
        if (instance == null && MainLayer.getInstance().isInputEnabled()) {
            new QuitDialog();
        }
    }

    @Override
    public void dispose() {
        // Clearing the reference here is what allows `showIfAllowed` to create a new dialog later.
        instance = null;
        super.dispose();
    }
}
