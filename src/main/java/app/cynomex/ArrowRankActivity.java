/*
 * Runs a ranked activity around the player's CynoMexItem. It records wins and resets from game
 * events, uploads the item's points to the rank service and caches the ranking that comes back. It
 * also queues the hint, claim and win panels. Items come from parseConfig, which keeps an item
 * only once it reports loaded, and reach the static helpers through ActivityRegistry and
 * getActiveData. Each panel is driven by a Completion whose dispose signal is invoked when the
 * panel ends or is skipped. The static savedWinLevel carries the tier held before the latest win
 * or reset into showWinPanel.
 */
package app.cynomex;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

import app.activity.NetActivityManager;
import app.activity.RankedActivity;

import galmevia.ArrowRankDialog;
import galmevia.ArrowRankHintDialog;
import galmevia.ArrowRankPanel;
import galmevia.RewardTrack;

import app.callback.Callback;

import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.WebRequestService;

import app.json.FeatureConfig;
import app.json.SceneUtils;
import app.json.TimeUtil2;

import app.dialog.BaseDialog;
import app.dialog.BaseLayer;

import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;

import completion.Completion;

import app.game.GameSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.input.LayerManager;

import util.events.PairListener;
import util.events.ValueListener;

import app.layer.MainLayer;

import app.popup.ShowHideTrigger;

import app.ranking.ActiveConfigs;
import app.ranking.UserRankCollection;

import registry.ActivityRegistry;
import app.registry.ActivityType;

import app.audio.ResourceManager;

import scene.action.CallAction;

import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import servertime.ServerTime;

import app.loader.UiLoader;

import app.util2.ActorUtil;
import app.util2.Log;

import app.webapi.GameApi;
import app.webapi.VersionedCache;

import util.hash.UploadScoreListener;

import app.weldano.CynoMexItem;

public class ArrowRankActivity extends NetActivityManager<CynoMexItem> {
   /**
    * Clamped multiplier index read just before the last counted win or reset; showWinPanel starts
    * the reward track at this tier and then animates one tier up from it.
    */
   static int savedWinLevel;
   /**
    * Set to ten minutes after now by each updateRank call; after an upload, requestRank refreshes
    * the rank cache only once server time has passed this value.
    */
   protected long nextUpdateTime = 0L;

   public ArrowRankActivity() {
      super("AMCynoMex", "_TmpActCynoMexDataSave", FeatureConfig.Feature.ActiveArrowRank.availableLevel);
      // The listener stays registered for the activity's lifetime, so every map shown with
      // settings.b set queues a win-or-next step, given 9 as its first argument.
      GameEvents.actorMapSignal.add((PairListener<Group, LevelSettings>)((group, settings) -> {
         if (settings.b) {
            GameEvents.eventQueue.add(9, ArrowRankActivity::showWinOrNext);
         }

      }));
   }

   private int getWinCount() {
      // Zero when there is no active item, so the static wrapper needs no null check.
      CynoMexItem item = this.getActiveData(true);
      return item != null ? item.getWinCount() : 0;
   }

   private boolean hasActiveRank() {
      return this.getActiveData(true) != null;
   }

   public static void showArrowDialog(int count) {
      // Caps the flying icons at five, so a count of 8 gives 5 icons; a count of 0 or less only
      // logs a trace and returns without queuing anything.
      int iconCount = Math.min(5, count);
      if (iconCount < 1) {
         Log.trace("AMCynoMex", new Object[]{"\u6dfb\u52a0\u4e3b\u754c\u9762\u5f39\u7a97\u5931\u8d25, \u83b7\u53d6\u6570\u4e3a 0"});
         return;
      }

      Log.trace("AMCynoMex", new Object[]{"\u6dfb\u52a0\u4e3b\u754c\u9762\u5f39\u7a97"});
      // The animation is deferred into the data event queue with 7, and the Completion it receives
      // is handed to the panel once every icon has landed.
      ServiceEvents.dataEvent.add(7, completion -> {
         MainLayer mainLayer = MainLayer.getInstance();
         // Input on the main layer stays blocked while the icons fly; only the last icon's
         // callback unblocks it.
         mainLayer.setBlocked(true);
         ArrowRankPanel panel = mainLayer.getMainUi().getCurrent().getDialogLayer();
         final List icons = new ArrayList();
         // One-element array so the per-icon lambdas can share and decrement one arrival counter.
         final int[] remaining = new int[]{iconCount};

         // Icons fly in one after another; the last one to arrive cleans up and hands over to the panel.
         for(int i = 0; i < iconCount; ++i) {
            final com.badlogic.gdx.scenes.scene2d.ui.Image icon = ResourceManager.newCachedImage("images/texture2d/activity/galmeVia/lsrank-icon.png");
            AlignUtils.scaleToHeight(icon, 75.0F);
            icons.add(icon);
            mainLayer.addActor(icon);
            // The target is the panel's center (align 1) converted into main layer coordinates, so
            // the icons land on the panel wherever it sits.
            Vector2 target = AlignUtils.localToActorCoords(panel, 1, mainLayer);
            // Each icon first jumps, with no duration, to 350 units right of the target, then
            // waits i times 0.2 s (0.4 s for the third icon) and slides in over 0.5 s.
            MoveToAction moveOut = Actions.moveToAligned(target.x + 350.0F, target.y, 1);
            DelayAction stagger = Actions.delay((float)i * 0.2F);
            MoveToAction moveIn = Actions.moveToAligned(target.x, target.y, 1, 0.5F);
            DelayAction pause = Actions.delay(0.2F);
            icon.addAction(Actions.sequence(moveOut, stagger, moveIn, pause, ActionFactory.runOnAct(() -> {
               // Predecrement: with 3 icons the first two arrivals leave 2 and then 1 and just
               // hide themselves, while the third reaches 0, removes all icons, unblocks input and
               // opens the panel.
               if (--remaining[0] == 0) {
                  for (com.badlogic.gdx.scenes.scene2d.Actor actor : (List<com.badlogic.gdx.scenes.scene2d.Actor>)icons) {
                     actor.remove();
                  }
                  mainLayer.setBlocked(false);
                  panel.playAndOpen(completion);
                  return;
               }
               icon.setVisible(false);
            })));
         }

      });
   }

   public static int getCurrentWinCount() {
      return ActivityRegistry.getArrowRankActivity().getWinCount();
   }

   public static boolean hasRankToShow() {
      return ActivityRegistry.getArrowRankActivity().hasActiveRank();
   }

   /**
    * True if an active item exists, or else if the item returned by getActiveData(false) can still
    * claim its rank.
    */
   public static boolean hasRankOrWin() {
      if (hasRankToShow()) {
         return true;
      } else {
         CynoMexItem latest = ActivityRegistry.getArrowRankActivity().getActiveData(false);
         return latest != null && latest.canClaimRank();
      }
   }

   /**
    * Shows the reward track at savedWinLevel, slides it in, steps it one tier up, then slides it
    * out and releases the completion. It also starts the arrow icon flight for the item's win
    * count.
    */
   public static void showWinPanel(Completion completion, CynoMexItem item) {
      final Group group = ActorUtil.createGroup();
      UiLoader.load("pages/active/galmevia/pageBoxWinDialogShowBox.json", group, null, true);
      final RewardTrack track = new RewardTrack();
      track.selectTier(savedWinLevel);
      group.addActor(track);
      ActorUtil.centerOn(track, group);
      float safeTop = SceneUtils.getSafeTop();
      showArrowDialog(item.getWinCount());
      BaseLayer layer = LayerManager.top();
      layer.addActor(group);
      // Align 4 is bottom, so the group's bottom edge sits on the layer's top edge and the group
      // starts just off screen; the first moveBy drops it by its height plus the safe top inset.
      group.setPosition(layer.getWidth() / 2.0F, layer.getHeight(), 4);
      group.addAction(Actions.sequence(Actions.moveBy(0.0F, -group.getHeight() - safeTop, 0.3F), Actions.delay(0.4F), new CallAction() {
         public void call() {
            // The next tier is clamped to the last index of tierValues. With 5 values and
            // savedWinLevel 4, the tier stays 4 and findClaimable is skipped.
            int tier = Math.min(ArrowRankActivity.savedWinLevel + 1, RewardTrack.tierValues.length - 1);
            track.selectTier(tier);
            if (tier > ArrowRankActivity.savedWinLevel) {
               track.findClaimable();
            }

         }
      }, Actions.delay(1.0F), Actions.moveBy(0.0F, group.getHeight() + safeTop, 0.3F), new CallAction() {
         public void call() {
            // The completion may be null; the group is still removed by the next action.
            if (completion != null) {
               completion.getDisposeSignal().invoke();
            }
         }
      }, Actions.removeActor()));
   }

   /**
    * Shows the win panel only while the active item is live; otherwise it releases the completion
    * at once so whatever waits on it can continue.
    */
   public static void showWinOrNext(Completion completion) {
      CynoMexItem item = ActivityRegistry.getArrowRankActivity().getActiveData(true);
      if (item != null && item.isActiveNow()) {
         showWinPanel(completion, item);
      } else if (completion != null) {
         completion.getDisposeSignal().invoke();
         return;
      }

   }

   protected void cacheRankData() {
      // The cache is written only when the version is positive and the row string is non-empty;
      // after writing, the player's rank is copied onto the active item and the elapsed
      // milliseconds are logged.
      this.updateRank((UserRankCollection rankData) -> {
         if (rankData != null) {
            if (rankData.getRankDataVersion() > 0L && !SceneUtils.isNullOrEmpty(rankData.getRowDataString())) {
               long startTime = System.currentTimeMillis();
               VersionedCache.saveCache(this.getRankKey(), rankData.getRankDataVersion(), rankData.getRowDataString());
               RankedActivity ranked = this.getActiveData(true);
               if (ranked != null) {
                  ranked.setRank(rankData.getPlayerRank());
               }

               long elapsed = System.currentTimeMillis() - startTime;
               String tag = this.getLogTag();
               Log.trace(tag, new Object[]{"CacheRankData[" + this.getRankKey() + "] use[", elapsed, "] version[", rankData.getRankDataVersion(), "] len[", rankData.getRowDataString().length(), "]"});
            }

         }
      });
   }

   protected void requestRank() {
      final CynoMexItem item = this.getActiveData(true);
      // Uploads only for a live item with at least one point, sending that point as the single
      // score.
      if (item != null && item.isActiveNow() && item.getPoint() >= 1) {
         WebRequestService.WEB_REQUEST.sendRankScores(item.getId(), item.getRoomId(), new int[]{item.getPoint()}, GameApi.uploadRankScore(new UploadScoreListener() {
            public void onUploaded(int result) {
               // The returned value becomes the item's room id, so later uploads and updateRank
               // fetches use it.
               item.setRoomId(result);
               long now = ServerTime.now();
               // Because updateRank moves nextUpdateTime ten minutes ahead, uploads trigger a rank
               // refresh at most once per ten minutes.
               if (now > ArrowRankActivity.this.nextUpdateTime) {
                  ArrowRankActivity.this.cacheRankData();
               }

            }
         }));
      }
   }

   public void handleEvent(GameSession session, boolean won, LevelSettings settings) {
      if (won) {
         CynoMexItem item = this.getActiveData(true);
         // A win counts only while the item is live at the current time and its hint dialog has
         // already been shown.
         if (item != null && item.isActiveAt(TimeUtil2.now()) && item.isHintStarted()) {
            // The tier is taken before advanceRank, so showWinPanel can animate from the old tier
            // to the next.
            savedWinLevel = item.getMultIndexClamped();
            item.advanceRank();
         }
      }

   }

   public void handleTrigger(GameSession session, boolean flag) {
      CynoMexItem item = this.getActiveData(true);
      // Unlike handleEvent, this ignores the flag and whether the item is live; any item whose
      // hint has started gets its tier recorded and resetIfEnabled called.
      if (item != null && item.isHintStarted()) {
         savedWinLevel = item.getMultIndexClamped();
         item.resetIfEnabled();
      }

   }

   public String getLogTag() {
      return "AMCynoMex";
   }

   public ActivityType getPanel() {
      return ActivityType.GalmeVia;
   }

   public String getRankKey() {
      return "RankWinArrow";
   }

   public int getRankLevel() {
      CynoMexItem item = this.getActiveData(true);
      // Zero when no active item exists.
      return item == null ? 0 : item.getRank2();
   }

   public void onDataUpdated() {
      this.activeData.initTime();
   }

   protected CynoMexItem parseConfig(ActiveConfigs config) {
      CynoMexItem item = new CynoMexItem(this, config);
      // A config whose item does not report loaded yields null instead of a partly built item.
      return item.isLoaded() ? item : null;
   }

   public void refreshRank() {
      CynoMexItem item = this.getActiveData(true);
      if (item != null && item.isActiveNow()) {
         this.requestRank();
      }

   }

   public void reset() {
      CynoMexItem item = this.getActiveData(false);
      // Queues showPanelThen with 9 only when the latest item can claim its rank, or is live and
      // has not yet shown its hint; otherwise nothing is queued.
      if (item != null && (item.canClaimRank() || item.isActiveAt(TimeUtil2.now()) && !item.isHintStarted())) {
         ServiceEvents.dataEvent.add(9, new ValueListener<Completion>() {
            public void invoke(Completion completion) {
               ArrowRankActivity.this.showPanelThen(completion);
            }
         });
      }

   }

   public void setRankLevel(int level) {
      CynoMexItem item = this.getActiveData(true);
      if (item != null) {
         item.setRankLevel(level);
      }

   }

   /**
    * Picks one outcome: a live item whose hint has not been shown gets the hint dialog; otherwise
    * a claimable item gets the rank dialog; otherwise, or when the activity is unavailable or has
    * no data, the completion is released at once. A null completion is allowed in every branch.
    */
   protected void showPanelThen(final Completion completion) {
      if (this.isAvailable() && this.activeData != null) {
         final BaseDialog dialog;
         if (this.activeData.isActiveAt(ServerTime.now()) && !this.activeData.isHintStarted()) {
            dialog = new ArrowRankHintDialog(this.activeData);
            dialog.showOnStage();
            // The hint is marked as started as soon as the dialog shows, so a second call while it
            // is open falls through to the claim check instead of showing the hint again.
            this.activeData.setHintStarted();
            if (completion != null) {
               // The completion is released only after the dialog hides, which holds back the next
               // queued step until the player closes it.
               dialog.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, new ValueListener<BaseDialog>() {
                  public void invoke(BaseDialog hidden) {
                     completion.getDisposeSignal().invoke();
                  }
               }));
            }
         } else {
            if (this.activeData.canClaimRank()) {
               dialog = new ArrowRankDialog(this.activeData);
               dialog.showOnStage();
               if (completion != null) {
                  dialog.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, new ValueListener<BaseDialog>() {
                     public void invoke(BaseDialog hidden) {
                        completion.getDisposeSignal().invoke();
                     }
                  }));
               }
               return;
            }

            if (completion != null) {
               completion.getDisposeSignal().invoke();
               return;
            }
         }

         return;
      } else {
         if (completion != null) {
            completion.getDisposeSignal().invoke();
         }

      }
   }

   public void updateRank(final Callback<UserRankCollection> callback) {
      // The deadline is moved before the null check, so even a call that finds no item pushes the
      // next refresh ten minutes out.
      this.nextUpdateTime = TimeUtil2.now() + TimeUnit.MINUTES.toMillis(10L);
      CynoMexItem item = this.getActiveData(true);
      if (item == null) {
         Log.trace("AMCynoMex", new Object[]{"active is Null.updateRank faild."});
         // With no active item the callback receives null; cacheRankData accepts null and does
         // nothing.
         callback.call(null);
      } else {
         // Sends the cached version stored for the rank key together with the item id and room id;
         // the callback is passed whatever rank data the request returns.
         WebRequestService.WEB_REQUEST.fetch(item.getId(), item.getRoomId(), 1, 500, VersionedCache.getCacheVersion(this.getRankKey()), GameApi.getRank(rankData -> callback.call(rankData)));
      }

   }
}
