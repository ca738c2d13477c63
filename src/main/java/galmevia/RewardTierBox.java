/*
 * One cell of a RewardTrack. Type 0 loads the pageBoxProgressBoxS layout, 2 loads
 * pageBoxProgressBoxE, and any other value loads pageBoxProgressBoxC. Both labels read "x" plus
 * the value, so 5 gives "x5". setOn swaps between the normal and the highlighted background and
 * label.
 */
package galmevia;

import app.loader.UiLoader;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.widget.OutlinedLabel;

public class RewardTierBox extends Group {
  Image normalBg;
  Image onBg;
  OutlinedLabel normalLabel;
  OutlinedLabel onLabel;

  public RewardTierBox(int type, int value) {
    String layout = type == 0 ? "pages/active/galmevia/pageBoxProgressBoxS.json"
        : (type == 2 ? "pages/active/galmevia/pageBoxProgressBoxE.json"
            : "pages/active/galmevia/pageBoxProgressBoxC.json");
    UiLoader.load(layout, this, null, true);

    normalBg = (Image) findActor("bgNormal");
    onBg = (Image) findActor("bgOn");
    normalLabel = (OutlinedLabel) findActor("lbNormal");
    onLabel = (OutlinedLabel) findActor("lbOn");
    normalLabel.setText("x" + value);
    onLabel.setText("x" + value);

  }

  /**
   * Reads the on state back from the highlighted background's visibility, so it reflects the last
   * setOn call.
   */
  public boolean isOn() {
    return onBg.isVisible();
  }

  public void setOn(boolean on) {
    normalBg.setVisible(!on);
    normalLabel.setVisible(!on);
    onBg.setVisible(on);
    onLabel.setVisible(on);
  }
}
