/*
 * Answers questions about the current game through static calls that keep no state of their own:
 * which collection event is live, how many keys the current level still gives through the pass, a
 * streak count from the game scene, and whether a life would be lost. Each method reads another
 * service or manager and returns the answer directly.
 */
package com.badlogic.gdx.service;

import app.activity.BaseActivityManager;
import app.audio.GameManager;
import app.audio.LevelManager;
import app.collection.CollectRedBallActivity;
import app.collection.CollectStarActivity;
import app.collection.CollectionType;
import app.streak.StreakData;

import com.badlogic.gdx.service.pass.PassService;

public class WastageService {

	public static CollectionType getCollectionActivity() {
		BaseActivityManager activeActivity = CollectionService.getCurrentActive();
		// An activity that is not network-active reports NONE, even if it is a red-ball or star
		// collection.
		if (!activeActivity.isNetworkActive()) {
			return CollectionType.NONE;
		}
		if (activeActivity instanceof CollectRedBallActivity) {
			return CollectionType.RED_BALL;
		}
		if (activeActivity instanceof CollectStarActivity) {
			return CollectionType.STAR;
		}
		return CollectionType.NONE;
	}

	public static int getPassServiceKeyCount() {
		// A level that has already been passed gives 0 keys, so keys are only counted on a first
		// clear.
		if (LevelManager.isLevelPassed(GameManager.getCurrentLevel().levelId)) {
			return 0;
		}
		return PassService.getLevelRewardKeyCount(GameManager.getCurrentLevel());
	}

	public static int getZenriLioLevel() {
		StreakData activity = GameManager.getGameScene().getService(StreakData.class);
		// When the scene has no StreakData service, the method returns 0 instead of dereferencing
		// null.
		if (activity == null) {
			return 0;
		}
		return activity.getCount(3);
	}

	public static boolean willLoseHealthPoint() {
		return LifeService.willLoseHealthPoint();
	}
}
