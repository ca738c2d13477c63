/*
 * Pickaxe counter panel loaded from a layout file into this group without a transform, exposing
 * its lbCount label so DigBoard can write the count.
 */
package tormelor.ui;

import app.loader.UiLoader;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Group;

public class DigCountPage extends Group {

    OutlinedLabel countLabel;

    // lbCount
    public DigCountPage() {
        setTransform(false);
        UiLoader.load("pages/active/actdigblocker/pageBoxDigCount.json", this, null,true);
        countLabel = findActor("lbCount");
    }

    public OutlinedLabel getCountLabel() {
        return countLabel;
    }
}
