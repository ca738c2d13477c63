/*
 * A help dialog that places a RewardTrack, with its second cell lit, above the help text and then
 * pops the panel's children in one by one.
 */
package galmevia;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import page.dialog.DialogPage;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ArrowRankHelpDialog extends DialogPage {
  OutlinedLabel helpInfo;

  @Override
  protected String getLayoutPath() {
    return "pages/active/galmevia/pageDialogArrowRankHelp.json";
  }

  @Override
  protected void initContent() {
    helpInfo = (OutlinedLabel) findActor("lbHelpInfo2");
    RewardTrack tierRow = new RewardTrack();
    tierRow.selectTier(1);
    helpInfo.getParent().addActor(tierRow);
    tierRow.setPosition(helpInfo.getX(Align.center), helpInfo.getTop(), Align.bottom);
    animateItems();
  }

  /**
   * Each child of panel starts hidden at scale 0 and grows to full size over 0.15 seconds, 0.2
   * seconds after the previous one, so the third child starts at 0.6 seconds. setTransform is
   * needed for a Group's scale to take effect.
   */
  protected void animateItems() {
    float delay = 0.2f;
    for (Actor child : panel.getChildren()) {
      child.setVisible(false);
      child.setOrigin(Align.center);
      if (child instanceof Group) {
        ((Group) child).setTransform(true);
      }
      child.setScale(0);
      child.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.scaleTo(1, 1, 0.15f)));
      delay += 0.2f;
    }
  }
}
