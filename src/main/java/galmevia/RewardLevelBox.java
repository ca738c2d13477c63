/*
 * A reward cell for one level. It loads its layout, replaces the reward picture with a RewardPanel
 * showing the given RewardGroup, and writes the value into both labels. It then offers three
 * display states, each setting the visibility of the same images and labels.
 */
package galmevia;

import app.json.SceneUtils;

import app.util2.ActorUtil;

import app.ui.popup.RewardPanel;

import app.widget.OutlinedLabel;

import app.loader.UiLoader;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RewardLevelBox extends Group {

  Image boxBg;
  Image light;
  Image passedButton;
  Image lockedButton;
  Image rewardPic;
  Image lockedSign;

  Image claimedMask;
  Image claimedSign;

  OutlinedLabel passedLabel;
  OutlinedLabel lockedLabel;

  RewardPanel rewardList;

  public RewardLevelBox(RewardGroup item, int value) {
    UiLoader.load("pages/active/galmevia/pageBoxLvData.json", this, null, true);

    boxBg = (Image) findActor("boxBg");
    light = (Image) findActor("light");
    passedButton = (Image) findActor("btnPassed");
    lockedButton = (Image) findActor("btnLocked");
    rewardPic = (Image) findActor("rewardPic");
    lockedSign = (Image) findActor("picSignLocked");

    claimedMask = (Image) findActor("boxClaimedMask");
    claimedSign = (Image) findActor("picSignClaimed");

    passedLabel = (OutlinedLabel) findActor("lbPassed");
    lockedLabel = (OutlinedLabel) findActor("lbLocked");

    rewardList = new RewardPanel();
    SceneUtils.replaceActorSized(rewardList, rewardPic);
    rewardList.setData(item);

    passedLabel.setText(value);
    lockedLabel.setText(value);
    // The reward panel is enabled after touch has been disabled on the whole box that contains it.
    SceneUtils.disableTouch(this);
    ActorUtil.enable(rewardList);
  }

  /**
   * Passed: the claimed mask and sign, the passed button and the passed label are shown, with no
   * light and no lock sign.
   */
  public void showPassed() {
    light.setVisible(false);
    passedButton.setVisible(true);
    lockedButton.setVisible(false);
    lockedSign.setVisible(false);

    claimedMask.setVisible(true);
    claimedSign.setVisible(true);

    passedLabel.setVisible(true);
    lockedLabel.setVisible(false);
  }

  /**
   * Unlocked: the light, the locked button and the locked label are shown, with no lock sign and
   * no claimed marks. It differs from showLocked only in the light and the lock sign.
   */
  public void showUnlocked() {
    light.setVisible(true);
    passedButton.setVisible(false);
    lockedButton.setVisible(true);
    lockedSign.setVisible(false);

    claimedMask.setVisible(false);
    claimedSign.setVisible(false);

    passedLabel.setVisible(false);
    lockedLabel.setVisible(true);
  }

  public void showLocked() {
    light.setVisible(false);
    passedButton.setVisible(false);
    lockedButton.setVisible(true);
    lockedSign.setVisible(true);

    claimedMask.setVisible(false);
    claimedSign.setVisible(false);

    passedLabel.setVisible(false);
    lockedLabel.setVisible(true);
  }
}
