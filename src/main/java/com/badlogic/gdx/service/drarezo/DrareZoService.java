/*
 * Runs a timed offer cycle. Every 0.2 seconds, once level 20 is passed, it starts a new cycle if
 * none has started or five days have passed since the last start. A new cycle ends the offer three
 * days later, restarts purchases from id 1, and opens the view either now or when data event 9
 * fires. The availability checks then gate on that end time and on the configs still left to buy.
 */
package com.badlogic.gdx.service.drarezo;

import app.audio.LevelManager;
import app.bootstrap.ServiceEvents;
import app.drarezo.PurchaseIdStore;
import app.drarezo.TreasureTimeStore;
import app.dialog.BaseGame;
import app.input.LayerManager;
import app.json.TimeUtil;
import app.layer.MainLayer;
import app.scene2.ActionFactory;
import app.user.DrareZoConfig;
import app.util2.Log;

import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.ui.main.drarezo.DrareZoView;

import servertime.ServerTime;

public class DrareZoService {

	public static final String TAG = "DrareZoService";

	public static final int AVAILABLE_LEVEL = 20;

	static {
		Log.trace(TAG, "链状礼包服务初始化");
		// Attached to the stage, so the check repeats every 0.2 seconds for as long as the stage
		// runs actions.
		BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(() -> {
			if (LevelManager.isLevelPassed(AVAILABLE_LEVEL)) {
				long startTimeStamp = TreasureTimeStore.getStartTimeStamp();
				// A start of 0 means no cycle has run yet. Starting at T, the offer ends at T+3
				// days and the next reset comes at T+5 days, leaving two days with no offer.
				if (startTimeStamp == 0 || TimeUtil.now() >= startTimeStamp + TreasureTimeStore.THREE_DAYS_MILLIS + TreasureTimeStore.TWO_DAYS_MILLIS) {
					reset();
					// DrareZoView opens at once only when the main layer is on top and accepting input.
					// Otherwise it waits for data event 9.
					if (LayerManager.top() instanceof MainLayer && MainLayer.getInstance().isInputEnabled()) {
						new DrareZoView();
					} else {
						// The view is created when event 9 fires, and the event's dispose signal
						// is added to the view's dispose signal.
						ServiceEvents.dataEvent.add(9, event -> new DrareZoView().getDisposeSignal().add(event.getDisposeSignal()));
					}
				}
			}
		}, 0.2f));
	}

	private DrareZoService() {
	}

	/**
	 * The body is empty; calling it loads the class so the repeating check is installed.
	 */
	public static void init() {
	}

	public static boolean isAvailable() {
		// 开发者模式不受限制
		if (DebugService.getDebug().isEnabled()) {
			return true;
		}
		// Outside debug mode, server time must be synced, the level must be passed, and the
		// current time must be before the cycle's end.
		return ServerTime.isSynced() && LevelManager.isLevelPassed(AVAILABLE_LEVEL) && TimeUtil.now() < TreasureTimeStore.getEndTimeStamp();
	}

	public static boolean isFreeRewardAvailable() {
		if (!isRewardAvailable()) {
			return false;
		}
		// Looks up the config whose id equals the next purchase id. When every config has been
		// bought, no row matches and the method returns false.
		DrareZoConfig config = DrareZoConfigsService.getDrareZoConfigsList().stream()
				.filter(c -> c.getId() == PurchaseIdStore.getNextPurchaseId())
				.findFirst().orElse(null);
		if (config == null) {
			return false;
		}
		// The next offer is free only when its second purchase type is NONE.
		return config.getPurchaseType2() == DrareZoConfig.PurchaseType.NONE;
	}

	public static boolean isRewardAvailable() {
		if (!isAvailable()) {
			return false;
		}
		return DrareZoConfigsService.remainDrareZoCount() > 0;
	}

	private static void reset() {
		Log.trace(TAG, "链状礼包重置");
		TreasureTimeStore.setEndTimeStamp(TimeUtil.now() + TreasureTimeStore.THREE_DAYS_MILLIS);
		TreasureTimeStore.setStartTimeStamp(TimeUtil.now());
		// Purchases restart at id 1, so every config counts as remaining again.
		PurchaseIdStore.setNextPurchaseId(1);
	}

}
