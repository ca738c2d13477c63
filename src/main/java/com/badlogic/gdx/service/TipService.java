/*
 * Shows a short message on the stage as a full-width 136-pixel black bar with bold white text
 * centred on it. The tip holds for 1 s, fades out over 1 s and then removes itself. Each call adds
 * a new group at stage centre, so overlapping tips stack in the same place.
 */
package com.badlogic.gdx.service;

import app.audio.ResourceManager;
import app.dialog.BaseGame;
import app.ui3.LabelFactory;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

// ======================================================================================================
// 显示提示文字
// ======================================================================================================

public class TipService {
    private TipService() { }

    public static void tips(String msg) {
        Stage stage = BaseGame.getStage();

        Group g = new Group();

        Actor bar = ResourceManager.newColorImage(Color.BLACK);
        bar.setSize(stage.getWidth(), 136F);
        g.setSize(bar.getWidth(), bar.getHeight());
        g.addActor(bar);

        OutlinedLabel label = LabelFactory.createBoldColoredLabel(msg, Color.WHITE);
        g.addActor(label);

        // The text is fitted inside the bar with 50 px margins on each side and 20 px at the top
        // and bottom.
        label.setSizeAndFit(g.getWidth() - 100F, g.getHeight() - 40F);
        ActorUtil.centerOn(label, g);

        stage.addActor(g);
        g.setPosition(stage.getWidth() / 2F, stage.getHeight() / 2F, Align.center);
        g.addAction(Actions.sequence(Actions.delay(1F), Actions.alpha(0F, 1F), Actions.removeActor()));

        ActorUtil.disable(g);
    }
}
