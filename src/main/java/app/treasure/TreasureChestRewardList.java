/*
 * Keeps a static list of reward markers, one for each remaining chest config, each centred on its
 * level button's label offset. Each marker shows a chest image, and an action on that image shows
 * a bubble listing the chest's rewards. Any capture touch on the level select screen hides the
 * bubble again. refresh casts the main panel's current screen to LevelSelectScreen, so it only
 * works while that screen is showing. Removing a marker unregisters its touch listener.
 */
package app.treasure;

import com.badlogic.gdx.utils.Disposable;

import app.layer.MainLayer;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.user.TreasureChestConfig;

import com.badlogic.gdx.utils.Array;

import app.widget.BubbleFrame;
import app.widget.BuffCard;

import app.ui3.ChestFactory;

import avatar.AvatarWidget;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.treasurechest.TreasureChestService;
import com.badlogic.gdx.ui.main.LevelSelectScreen;

import java.util.ArrayList;
import java.util.List;

import util.events.VoidListener;

public class TreasureChestRewardList{
  /**
   * Static and shared; TreasureChestOpener reaches items by position, so order must match
   * getRemainRewardConfigs.
   */
  private static final List<RewardItem> items = new ArrayList<>();

  public static List<RewardItem> getItems(){
    return items;
  }

  public static void hideAll(){
    for(RewardItem i : items){
      i.setVisible(false);
    }
  }

  public static void refresh(){
    for(RewardItem i : items){
      // The overridden remove() also disposes the item, so its listener on onCaptureTouch is
      // dropped before the list is cleared.
      i.remove();
    }

    items.clear();

    Array<LevelSelectScreen.LevelButton> buttons = ((LevelSelectScreen)MainLayer.getInstance().getMainPanel().getCurrent()).getLevelButtons();

    for(TreasureChestConfig config : TreasureChestService.getRemainRewardConfigs()){
      LevelSelectScreen.LevelButton button = buttons.get(TreasureChestService.getRewardLevel(config) - 1);
      RewardItem item = new RewardItem(config);
      // Inserted before the avatar widget in the parent's children, so the avatar is drawn on top
      // of the marker.
      button.getParent().addActorBefore(AvatarWidget.getInstance(), item);

      Vector2 offset = button.getLabelOffset();
      AlignUtils.alignToActorOffset(item, button, 1, offset.x, offset.y);
      items.add(item);
    }
  }

  public static class RewardItem extends Group implements Disposable{
    private final VoidListener visibilityListener;
    private final BubbleFrame panel;

    public RewardItem(TreasureChestConfig config){
      Image chestImage = ChestFactory.createChestImage(config.getChestId(), false, 70f);
      this.addActor(chestImage);
      // The group takes the chest's size, so aligning the group to the button centres the chest
      // itself.
      AlignUtils.matchSize(this, chestImage);

      Table table = new Table();
      List<com.badlogic.gdx.data.RewardItem> rewards = config.getItemData();
      int index = 0;

      for(com.badlogic.gdx.data.RewardItem reward : rewards){
        table.add(new BuffCard(reward, 65f)).pad(7.5f);
        // four rewards are laid out two per row
        if(rewards.size() == 4 && index == 1){
          table.row();
        }

        index++;
      }

      table.pack();

      // The frame is 25 wider and 52.5 taller than the packed table; for example, a 200×150 table
      // gives a 225×202.5 frame.
      panel = new BubbleFrame(table.getWidth() + 25f, table.getHeight() + 52.5f);
      this.addActor(panel);
      AlignUtils.alignToParentOffset(panel, 20, 1, 85f, 25f);
      panel.getCorner().moveBy(15f, 0f);

      this.addActor(table);
      AlignUtils.alignToActorOffset(table, panel, 2, 0f, -20f);

      panel.setVisible(false);
      table.setVisible(false);

      visibilityListener = () -> {
        panel.setVisible(false);
        table.setVisible(false);
      };
      // The listener sits on a static signal and outlives this item until dispose runs, which
      // remove() triggers.
      LevelSelectScreen.onCaptureTouch.add(visibilityListener);

      ActorChains.addRunAction(chestImage, () -> {
        panel.setVisible(true);
        table.setVisible(true);
      });
    }

    @Override public boolean remove(){
      dispose();
      return super.remove();
    }

    @Override public void dispose(){
      LevelSelectScreen.onCaptureTouch.remove(visibilityListener);
    }
  }
}
