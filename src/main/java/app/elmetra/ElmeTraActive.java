/*
 * Manages a network activity whose config is TormeLorData. handleEvent stores the config
 * multiplier in the shared static pendingHammers and applies a pickaxe; handleTrigger clears it
 * and resets the pickaxe. tryShowPopup runs on each configSignal and turns a positive pending
 * count into a fly-in animation of up to three hammer images landing on the main-screen entry
 * panel. reset queues finishWithAdCheck on the data event queue; it shows the activity dialog
 * while the hint has not started, marks the hint started, and releases the completion when the
 * dialog hides.
 */
package app.elmetra;

import completion.Completion;

import app.activity.NetActivityManager;
import app.audio.ResourceManager;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.dialog.BaseDialog;
import app.game.GameSession;
import app.json.FeatureConfig;
import app.layer.MainLayer;
import app.platform2.PrefFiles;
import app.popup.ShowHideTrigger;
import app.ranking.ActiveConfigs;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.util2.Log;

import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import tormelor.ui.ElmeTraEntry;
import tormelor.ui.NetTormeLorDialog;

import registry.ActivityRegistry;
import app.registry.ActivityType;

import servertime.ServerTime;

import util.events.ValueListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 神庙探险
 **/
public class ElmeTraActive  extends NetActivityManager<TormeLorData> {
	public static final int[] hammerLevels = {1, 2, 3};
	/**
	 * Set from getMultiplier() by handleEvent, cleared by handleTrigger and read by tryShowPopup; shared by
	 * all instances.
	 */
	static int pendingHammers = 0;

	/**
	 * Each instance registers its own configSignal listener, so every constructed instance
	 * triggers tryShowPopup separately.
	 */
	public ElmeTraActive() {
		super("AMElmeTra", "ANetTormeLor_", FeatureConfig.Feature.ActiveTormeLor.availableLevel);
		GameEvents.configSignal.add((ValueListener<LevelSettings>) config -> {
			tryShowPopup();
		});
	}

	private boolean hasActiveRecord() {
		TormeLorData data = this.getActiveData(true);
		return data != null;
	}

	/**
	 * Counts are capped at three, and zero or negative counts only log. The animation is queued on
	 * dataEvent under key 7 and blocks the main layer until the last hammer lands.
	 */
	public static void showHammerPopup(int hammerCount) {
		final int count = Math.min(3, hammerCount);

		if (count < 1) {
			Log.trace("AMElmeTra", "添加主界面弹窗失败, 获取数为 0");
			return;
		}

		Log.trace("AMElmeTra", "添加主界面弹窗");

		// 锤子飞入动画
		ServiceEvents.dataEvent.add(7, (completion) -> {
			MainLayer layer = MainLayer.getInstance();
			layer.setBlocked(true);
		
			// 飞行的结束位置 是 入口位置
			ElmeTraEntry coinAim = layer.getMainUi().getCurrent().getPackagePanel();
			
			// 图片列表
			List<Image> iconList = new ArrayList<>();
			
			
			// A one-element array lets every image's callback share and decrement the number of
			// hammers still in flight.
			final int[] remain = new int[] { count };
			
			for (int i = 0; i < count; i++) {
				Image img = ResourceManager.newCachedImage("images/texture2d/activity/actTormeLor/gem-chuizi.png");
				AlignUtils.scaleToHeight(img, 75);
				iconList.add(img);
				layer.addActor(img);
				
				Vector2 target = AlignUtils.localToActorCoords(coinAim, Align.center, layer);
				// The first move has no duration, so it jumps to 350 units right of the entry
				// centre. Each image then waits i*0.2s, so they arrive staggered; e.g. the third
				// starts 0.4s late.
				MoveToAction move_1 = Actions.moveToAligned(/* x 进入 */target.x + 350, target.y, Align.center);
				DelayAction deley_1 = Actions.delay(i * 0.2f);
				MoveToAction move_2 = Actions.moveToAligned(target.x, target.y, Align.center, 0.50f);
				DelayAction deley_2 = Actions.delay(0.2f);
				
				img.addAction(Actions.sequence(move_1, deley_1, move_2, deley_2, ActionFactory.runOnAct(() -> {
					// Earlier arrivals only hide. When remain reaches 0, the last one removes all
					// images, unblocks input and disposes the completion.
					if (--(remain[0]) == 0) {
						for (Actor c : iconList) {
							c.remove();
						}
						layer.setBlocked(false);
						if (completion != null) {
							completion.getDisposeSignal().invoke();
						}
					} else {
						img.setVisible(false);
					}
				})));
			}
		});
	}

	public static int getHammerCount() {
		return ActivityRegistry.elmeTra().countRemainingHammers();
	}

	public static boolean isActRunning() {
		return ActivityRegistry.elmeTra().hasActiveRecord();
	}

	public static boolean isGuideShown() {
		return PrefFiles.getGuide().getBoolean("AMElmeTraGuide", false);
	}

	/**
	 * A running activity wins; otherwise it falls back to getActiveData(false) and its isAvailable
	 * flag.
	 */
	public static boolean canPlay() {
		if (isActRunning()) {
			return true;
		}
		TormeLorData config = ActivityRegistry.elmeTra().getActiveData(false);
		return config != null && config.isAvailable();
	}

	public static void markGuideShown() {
		PrefFiles.getGuide().putBoolean("AMElmeTraGuide", true).flush();
	}

	/**
	 * pendingHammers is not cleared here, so each configSignal shows the popup again until
	 * handleTrigger sets it to 0.
	 */
	public static void tryShowPopup() {
		TormeLorData data = ActivityRegistry.elmeTra().getActiveData(true);
		if (data != null && data.isActiveNow()) {
			if (data.isAllClaimed() == false) {
				int n = pendingHammers;
				if (n > 0) {
					showHammerPopup(n);
				}
			}
		}
	}

	private int countRemainingHammers() {
		TormeLorData config = getActiveData(true);
		// getMultiplier() is used only when above 1; e.g. 1 gives 0.
		return config != null && config.getMultiplier() > 1 ? config.getMultiplier() : 0;
	}

	/**
	 * In the dialog branch the completion is disposed after the dialog hides, and that branch does
	 * not null-check it. Otherwise it is disposed at once when present.
	 */
	protected void finishWithAdCheck(Completion completion) {
		if(isAvailable() && this.activeData != null && 
			this.activeData.isActiveAt(ServerTime.now()) && this.activeData.isHintStarted() == false
				){
			BaseDialog dialog = new NetTormeLorDialog(this.activeData);
			dialog.showOnStage();
			// Marking the hint started means later calls skip the dialog, and it enables the
			// hammer logic in handleEvent and handleTrigger.
			this.activeData.setHintStarted();
			dialog.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, hidden -> completion.getDisposeSignal().invoke()));
		} else if (completion != null) {
			completion.getDisposeSignal().invoke();
		}
	}

	@Override
	protected TormeLorData parseConfig(ActiveConfigs configs) {
		TormeLorData data = new TormeLorData(this, configs);
		// Data failing isLoaded() is treated as no config.
		return data.isLoaded() ? data : null;
	}

	@Override
	public void handleTrigger(GameSession session, boolean hasTriggered) {
		TormeLorData config = getActiveData(true);
		// Nothing happens until the hint has started.
		if (config != null && config.isHintStarted()) {
			pendingHammers = 0;
			config.checkResetPickaxe();
		}
	}

	@Override
	public void handleEvent(GameSession session, boolean hasEvent, LevelSettings level) {
		if (hasEvent) {
			TormeLorData config = getActiveData(true);
			if (config != null && config.isHintStarted()) {
				// Stores the raw multiplier. For a multiplier of 1 this is 1, although
				// countRemainingHammers reports 0; showHammerPopup later caps the value at 3.
				pendingHammers = config.getMultiplier();
				config.applyPickaxe();
			}
		}
	}

	@Override
	public ActivityType getPanel() {
		return ActivityType.ActElmeTra;
	}

	@Override
	public String getLogTag() {
		return "AMElmeTra";
	}

	@Override
	public void reset() {
		// Defers finishWithAdCheck to the data event queue under key 9, which supplies the
		// completion to release.
		ServiceEvents.dataEvent.add(9, new ValueListener<Completion>() {
			@Override
			public void invoke(Completion completion) {
				ElmeTraActive.this.finishWithAdCheck(completion);
			}
		});
	}

	@Override
	protected void onDataUpdated() {
		// Timing is recomputed whenever the base class reports new data; activeData must be set by
		// then.
		activeData.initTiming();
	}
}
