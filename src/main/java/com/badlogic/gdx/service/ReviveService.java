/*
 * Carries out a revive request in one of three ways: free, after a rewarded ad, or paid with
 * coins. Each successful path tells the game world's flow controller to continue with a code and
 * then fires resetSignal. getReviveCost() and getReviveReward() give the coin price and the bonus
 * item for the nth revive, and isReviveForFree() decides whether a revive is free.
 */
package com.badlogic.gdx.service;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.LifeManager;

import app.input.LayerManager;

import app.json.AdManager;

import app.bootstrap.GameEvents;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.ui.main.ShopDialog;

// ======================================================================================================
// 复活服务
//   玩家提交复活请求时要发生的业务逻辑都放在这。
// ======================================================================================================

public class ReviveService {
    private ReviveService() { }


    public enum ReviveType {
        PROP(0),
        COIN(50),
        AD(1),
        TEST(2),
        FREE(3),;

        public final int id;

        ReviveType(int id) {
            this.id = id;
        }

        @Override public String toString() {
            return "ReviveService.ReviveType." + name() + "(id=" + id + ")";
        }
    }


    public static void freeRevive() {
        GameManager.getGameWorld().getFlowController().continueAfterRevive(ReviveType.FREE.id);
        GameEvents.resetSignal.invoke();
    }

    /**
     * The price goes up by 1000 per revive, starting at 900. Counts of 5 or more, and also 0 or
     * negative counts, fall through to 4900.
     */
    public static int getReviveCost(int countingReviveTimes) {
        switch (countingReviveTimes) {
            case 1:
                return 900;
            case 2:
                return 1900;
            case 3:
                return 2900;
            case 4:
                return 3900;
            default:
                return 4900;
        }
    }

    /**
     * Gives no item on free levels or for the first two revives. The 3rd revive gives a bomb, the
     * 4th thunder, and the 5th and later a meteorite.
     */
    public static ItemType getReviveReward(int countingReviveTimes) {
        if (isReviveForFree()) {
            return null;
        } else if (countingReviveTimes < 3) {
            return null;
        } else if (countingReviveTimes == 3) {
            return ItemType.GP_2_BOMB;
        } else if (countingReviveTimes == 4) {
            return ItemType.GP_1_THUNDER;
        } else {
            return ItemType.GP_3_METEORITE;
        }
    }

    public static boolean isReviveForFree() {
        int levelNumber = GameManager.getGameScene().level.levelId;
        boolean playable = LevelManager.isLevelPassed(levelNumber);

        // Free only on levels 1 to 3 that have not been passed yet; replaying a passed level costs
        // as usual.
        return levelNumber <= 3 && !playable;
    }

    public static void reviveByAd() {
        // Input on the top layer stays blocked while the ad shows and is unblocked in the callback
        // whatever the outcome.
        LayerManager.top().setBlocked(true);
        AdManager.showRewarded("reviveDlg_revive", (completed) -> {
            if (completed) {
                GameManager.getGameWorld().getFlowController().continueAfterRevive(ReviveType.AD.id);
                GameEvents.resetSignal.invoke();
            } else {
                TipService.tips(GameStrings.noAds);
            }
            LayerManager.top().setBlocked(false);
        });
    }

    public static void tryReviveByCoin(int cost) {
        // Too few coins opens the shop; nothing is deducted and the game does not continue.
        if (LifeManager.getCoinCount() < cost) {
            new ShopDialog(); // 金币不足
            return;
        }
        LifeManager.getCoinProp().decrease(cost);
        analytics2.GameEvents.logCoinAnalyze("reviveDlg_revive", false, cost);
        // The coin cost itself, not a ReviveType id, is passed as the continue code.
        GameManager.getGameWorld().getFlowController().continueAfterRevive(cost);
        GameEvents.resetSignal.invoke();
    }
}
