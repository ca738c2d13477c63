package com.badlogic.gdx.ui.common;

import app.debug.DebugMenuScreen;
import app.debug2.DebugFlags;
import app.leaderboard.ApplicationBeanContextHolder;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.LabelPresets;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.LogService;
import com.badlogic.gdx.utils.Align;

import util.events.ValueListener;
import callback.ValueSupplier;

/**
 * The main screen's debug popup: switches the saved debug flags (DebugService.getDebug()), opens
 * the debug menu (log viewer, registered debug actions) and the log folder (LogService).
 */
public class DebugDialog extends TipPanelBase {

    public DebugDialog() {
        setupTip(565, 560, "debug");
        DebugFlags flags = DebugService.getDebug();
        Table rows = new Table();
        addSwitch(rows, "debug", flags::isEnabled, flags::setEnabled);
        addSwitch(rows, "level scroll bar", flags::isLevelButtonScrollBarVisible, flags::setLevelButtonScrollBarVisible);
        addSwitch(rows, "show fps", flags::isShowFps, flags::setShowFps);
        ActorChains.addRunAction(addRow(rows, "debug menu"), () -> new DebugMenuScreen().showOnStage());
        ActorChains.addRunAction(addRow(rows, "open log folder"), () -> ApplicationBeanContextHolder.getBean(LogService.class).openLogDirectory());
        rows.pack();
        addActor(rows);
        AlignUtils.alignToActor(rows, icon, Align.center);
    }

    /** One row "name: on/off"; a tap flips the flag and rewrites the row. */
    private static void addSwitch(Table rows, String name, ValueSupplier<Boolean> value, ValueListener<Boolean> setter) {
        OutlinedLabel label = addRow(rows, name + ": " + (value.call() ? "on" : "off"));
        ActorChains.addRunAction(label, () -> {
            setter.invoke(!value.call());
            label.setText(name + ": " + (value.call() ? "on" : "off"));
        });
    }

    /** One row; made touchable, as the main screen's debug label is, since preset labels are not. */
    private static OutlinedLabel addRow(Table rows, String text) {
        OutlinedLabel label = LabelPresets.createHeaderText(text);
        label.setTouchable(Touchable.enabled);
        rows.add(label).pad(10).row();
        return label;
    }
}
