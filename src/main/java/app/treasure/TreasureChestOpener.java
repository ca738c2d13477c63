/*
 * Plays the chest fly-in on the level select screen. It blocks input on the main layer and
 * rebuilds the reward list with every item hidden. For each remaining chest config it then creates
 * a temporary chest image, which starts at the stage centre and moves to its level button; the
 * flights start one after another. A shared counter tracks flights still in progress, so the last
 * landing unblocks input and fires the completion's dispose signal. Each landing also reveals the
 * matching reward list item.
 */
package app.treasure;

import app.dialog.BaseGame;

import com.badlogic.gdx.utils.Array;

import app.layer.MainLayer;

import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import app.ui3.ChestFactory;

import app.user.TreasureChestConfig;

import completion.Completion;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.treasurechest.TreasureChestService;
import com.badlogic.gdx.ui.main.LevelSelectScreen;

import util.events.ValueListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class TreasureChestOpener{
  public static final ValueListener<Completion> openAction = completion -> {
    MainLayer mainLayer = MainLayer.getInstance();
    mainLayer.setBlocked(true);

    MainLayer mainLayer2 = MainLayer.getInstance();
    Actor container = new Actor();
    mainLayer2.addActor(container);

    // The invisible container marks the stage centre (align 1 is centre) and acts as the launch
    // point, converted into each button parent's coordinates.
    Stage size = BaseGame.getStage();
    container.setPosition(size.getWidth() * 0.5f, size.getHeight() * 0.5f, 1);

    // The chests of the cycle that began after the list was last built are placed now, hidden
    // until their chest lands.
    TreasureChestRewardList.refresh();
    TreasureChestRewardList.hideAll();
    Array<LevelSelectScreen.LevelButton> buttons = ((LevelSelectScreen)mainLayer2.getMainPanel().getCurrent()).getLevelButtons();
    // number of chests whose fly-in has not finished yet
    int[] counter = {0};
    int i = 0;

    for(TreasureChestConfig config : TreasureChestService.getRemainRewardConfigs()){
      counter[0]++;

      // Reward levels are 1-based, so level 1 maps to button index 0.
      LevelSelectScreen.LevelButton button = buttons.get(TreasureChestService.getRewardLevel(config) - 1);
      Image chestImage = ChestFactory.createChestImage(config.getChestId(), false, 70f);

      button.getParent().addActor(chestImage);

      Vector2 offset = button.getLabelOffset();
      AlignUtils.alignToActorOffset(chestImage, button, 1, offset.x, offset.y);

      chestImage.setVisible(false);

      // The aligned centre is captured here as the landing target, because the image is later
      // moved to the launch point before it flies back.
      float x = chestImage.getX(1);
      float y = chestImage.getY(1);

      // Used to index TreasureChestRewardList's items, which refresh() built from the same
      // getRemainRewardConfigs iteration, so both must see the configs in the same order.
      final int index = i;
      Completion completion1 = completion;
      // Staggered start: the first chest waits 0.1 s and each later one 0.5 s more, so the third
      // (i = 2) starts at 1.1 s.
      chestImage.addAction(ActionFactory.delay(0.1f + (float)i * 0.5f, () -> {
        chestImage.setVisible(true);

        Vector2 coords = AlignUtils.localToActorCoords(container, 1, button.getParent());
        chestImage.setPosition(coords.x, coords.y, 1);

        chestImage.addAction(Actions.sequence(Actions.moveToAligned(x, y, 1, 0.5f), ActionFactory.runOnAct(() -> {
          counter[0]--;

          // Only the last chest to land unblocks input and calls back. With no remaining configs,
          // both happen right after the loop instead.
          if(counter[0] == 0){
            MainLayer.getInstance().setBlocked(false);
            completion1.getDisposeSignal().invoke();
          }

          TreasureChestRewardList.getItems().get(index).setVisible(true);
        }), Actions.removeActor()));
      }));

      i++;
    }

    if(counter[0] == 0){
      mainLayer.setBlocked(false);
      completion.getDisposeSignal().invoke();
    }
  };
}
