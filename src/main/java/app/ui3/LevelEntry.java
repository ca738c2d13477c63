/*
 * Decides what happens when a level is chosen. Level 2 goes straight into play. When a game layer
 * is on top, pending data items of certain types, levels just past two feature unlock levels, and
 * unpassed levels all send the player back to the menu. Otherwise the player needs a life or
 * unlimited lives. An unpassed level first shows its start dialog and is entered only when that
 * dialog hides as finished; any other level is entered at once. Entering opens the preparation
 * dialog when the service reports one available, or else switches to the game layer.
 */
package app.ui3;

import app.audio.GameManager;

import app.audio.LevelManager;

import app.audio.LifeManager;

import app.boost.DialogPreparation;

import app.bootstrap.GameEvents;

import app.bootstrap.ServiceEvents;

import app.input.LayerManager;

import app.json.FeatureConfig;

import app.layer.GameLayer;

import app.minigame2.StartDialog;

import app.popup.ShowHideTrigger;

import app.state.LevelState;

import completion.Completion;

import com.badlogic.gdx.service.PreparationService;

import com.badlogic.gdx.ui.common.LifePurchaseDialog;

import util.events.VoidListener;

public class LevelEntry {
  public static void enterLevel(int level) {
    // Ignores the result and passes no completion.
    tryEnterLevel(level, null);
  }

  public static boolean tryEnterLevel(int level, Completion completion) {
    System.out.println("tryGoToGameLayer:" + level);
    // Level 2 skips the life check and the start dialog, and always returns false.
    if (level == 2) {
      GameManager.enterLevel(LevelManager.createLevel(level));
      GameManager.toGameLayer();
      return false;
    }
    // Pending items of type 5, 6, 8, 9 or 10 send the player back to the menu instead of starting
    // a level from inside a game.
    if (LayerManager.top() instanceof GameLayer && ServiceEvents.dataEvent.getItems().stream().anyMatch(
        (entry) -> entry.getType() == 5 || entry.getType() == 6 || entry.getType() == 8
            || entry.getType() == 9 || entry.getType() == 10)) {
      GameManager.returnToMenu();
      return false;
    }
    if (LayerManager.top() instanceof GameLayer) {
      // A level one past the unlock level of either feature also sends the player back to the menu
      // when called from a game.
      if (level == FeatureConfig.Feature.ActiveArrowRank.availableLevel + 1
          || level == FeatureConfig.Feature.ActiveNetWinStreak.availableLevel + 1) {
        GameManager.returnToMenu();
        return false;
      }
      // From a game, an unpassed level goes back to the menu; outside a game, the same case
      // reaches the start dialog below.
      if (LevelState.findUnpassed(level) != null) {
        GameManager.returnToMenu();
        return false;
      }
    }

    // check life count
    if (LifeManager.getLifeCount() < 1 && !LifeManager.isUnlimitedLife()) {
      // buy life dialog
      new LifePurchaseDialog();
      return false;
    }

    // show level panel if needed
    if (LevelState.findUnpassed(level) != null) {
      StartDialog levelPanel = LevelState.buildLevelPanel(level);
      levelPanel.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, event -> {
        // The level is entered only if the panel ended finished; any other way of hiding it leaves
        // the player where they were.
        if (levelPanel.isFinished()) {
          GameManager.enterLevel(LevelManager.createLevel(level));
          if (PreparationService.isPreparationAvailable()) {
            // Any preparation dialog already open is removed before a new one is created.
            if (DialogPreparation.getInstance() != null) {
              DialogPreparation.getInstance().remove();
            }
            GameEvents.resumeSignal.invoke();
            DialogPreparation dialogPreparation = new DialogPreparation();
            // When the preparation dialog is disposed, the caller's completion has its dispose
            // signal invoked.
            if (completion != null) {
              dialogPreparation.getDisposeSignal()
                  .add((VoidListener) () -> completion.getDisposeSignal().invoke());
            }
            dialogPreparation.showOnStage();
          } else {
            GameManager.toGameLayer();
          }
        }
      }));
      // Returns false at once, because entering happens later in the hide callback.
      return false;
    }

    GameManager.enterLevel(LevelManager.createLevel(level));
    if (PreparationService.isPreparationAvailable()) {
      if (DialogPreparation.getInstance() != null) {
        DialogPreparation.getInstance().remove();
      }
      GameEvents.resumeSignal.invoke();
      DialogPreparation dialogPreparation = new DialogPreparation();
      if (completion != null) {
        dialogPreparation.getDisposeSignal()
            .add((VoidListener) () -> completion.getDisposeSignal().invoke());
      }
      dialogPreparation.showOnStage();
      // This is the only path that returns true: the level was entered and the preparation dialog
      // is shown.
      return true;
    }
    GameManager.toGameLayer();
    return false;
  }
}
