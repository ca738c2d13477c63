/*
 * Main-menu entry button for the ElmeTra activity: a repeating action every 0.1 s hides it when
 * the activity cannot be played and otherwise shows the time left and a red dot while data is
 * available, and its run action opens the activity dialog.
 */
package tormelor.ui;

import app.elmetra.ElmeTraActive;
import app.json.TimeUtil2;
import registry.ActivityRegistry;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;

import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import com.badlogic.gdx.ui.main.MainModuleMenu;

public class ElmeTraEntry extends MainModuleMenu.ModuleButton {

    public ElmeTraEntry() {
        super("actElmeTra", "images/texture2d/activity/actTormeLor/zhu-gemrukou.png");

        ElmeTraEntry self = this;

        addAction(ActionFactory.runAndRepeatEvery(
                () -> {
                    self.setVisible(ElmeTraActive.canPlay());
                    if (!self.isVisible()) return;

                    TormeLorData data = ActivityRegistry.elmeTra().getActiveData(false);

                    long curTime = TimeUtil2.now();
                    String s = "End";
                    // Once the end time is reached the label reads End instead of a countdown.
                    if (data.getEndTime() > curTime) s = self.formatTime(data.getEndTime() - curTime);

                    self.getNameLabel().getLabel().setText(s);
                    self.setRedDotVisible(data.isAvailable());
                },
                0.1f));

        ActorChains.addRunAction(this, () -> {

            TormeLorData data = ActivityRegistry.elmeTra().getActiveData(false);
            // No dialog opens without active data.
            if (data == null) return;

            new NetTormeLorDialog(data).showOnStage();
        });

    }
}
