/*
 * One multiplier option in the selector, labelled x followed by its multiplier (for example x5),
 * with a normal and a selected background. It starts with the selected background hidden, and
 * setSelected shows exactly one of the two backgrounds.
 */
package app.lucky2;

import app.loader.UiLoader;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MultButton extends Group {
    public final int multiplier;
    Image normalBg;
    Image selectedBg;
    OutlinedLabel multLabel;

    public MultButton(int mult) {
        this.multiplier = mult;
        UiLoader.load("pages/active/actlucky/pageBoxBtnMult.json", this, null, true);
        this.normalBg = (Image) this.findActor("btnBgNormal");
        this.selectedBg = (Image) this.findActor("btnBgSelected");
        this.multLabel = (OutlinedLabel) this.findActor("lbMultTxt");
        this.multLabel.setText("x" + mult);
        this.selectedBg.setVisible(false);
    }

    public void setSelected(boolean selected) {
        this.normalBg.setVisible(!selected);
        this.selectedBg.setVisible(selected);
    }
}
