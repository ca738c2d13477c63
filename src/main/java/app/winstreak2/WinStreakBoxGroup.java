/*
 * Loads a row layout from a UI JSON, hides its three placeholder buttons and creates levelCount
 * level buttons numbered from startLevel. The first three are centred on the placeholders' bounds.
 * A count below 1 leaves an empty row, which the dialog uses as its header and footer.
 */
package app.winstreak2;

import app.loader.UiLoader;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WinStreakBoxGroup extends Group {
    Image boxBg;
    Image btn1;
    Image btn2;
    Image btn3;
    WinStreakLevelButton[] levels;

    public WinStreakBoxGroup(int startLevel, int levelCount) {
        UiLoader.load("pages/active/actwinstreak/pageBoxLvs.json", this, null, true);
        boxBg = findActor("boxBg");
        btn1 = findActor("btn1");
        btn2 = findActor("btn2");
        btn3 = findActor("btn3");

        btn1.setVisible(false);
        btn2.setVisible(false);
        btn3.setVisible(false);

        if (levelCount < 1) {
            this.levels = new WinStreakLevelButton[0];
            return;
        }
        this.levels = new WinStreakLevelButton[levelCount];

        for (int i = 0; i < levels.length; i++) {
            WinStreakLevelButton lv = new WinStreakLevelButton(startLevel + i, this);
            addActor(lv);
            levels[i] = lv;
        }

        // Buttons are matched to placeholders by index: button 0 to btn1, button 1 to btn2, button
        // 2 to btn3.
        ActorUtil.centerOnBounds(this.levels[0], btn1);
        if (levelCount > 1) {
            ActorUtil.centerOnBounds(this.levels[1], btn2);
        }
        if (levelCount > 2) {
            ActorUtil.centerOnBounds(this.levels[2], btn3);
        }
    }

    public WinStreakLevelButton[] getLevels() {
        return levels;
    }
}
