/*
 * Turns game actions into named analytics records. Each public method fills a fresh HashMap with
 * fixed keys, often turning booleans into "yes"/"no", and passes it to the shared sink through
 * logEvent, logOnce or logUpdate. The sink lives in one static field set by setSink, so setSink
 * must run first; every logging method dereferences it and throws NullPointerException while it is
 * null. Every order also triggers a first-pay record, and all date values are formatted by the
 * sink itself.
 */
package analytics2;

import java.util.Date;
import java.util.HashMap;

public class GameEvents {
    /**
     * Shared by every logging method; it holds null until setSink is called.
     */
    private static AnalyticsSink sink;

    public static AnalyticsSink getSink() {
        return sink;
    }

    /**
     * Sends Winning_streak. fail_level carries failLevel only when isFail is true; for example,
     * isFail false with failLevel 7 records 0.
     */
    public static void logZenriLio(int winCount, boolean isFail, int failLevel, boolean quitFail) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("Win_count", winCount);
        properties.put("isFail", isFail ? "yes" : "no");
        properties.put("fail_level", isFail ? failLevel : 0);
        properties.put("QuitFail", quitFail ? "yes" : "no");
        GameEvents.sink.logEvent("Winning_streak", properties);
    }

    /**
     * The optional adFromValue goes under a key built from adFrom plus an underscore, so adFrom
     * "shop" gives the key "shop_". A null adFromValue adds no such key.
     */
    public static void logCallWatchAd(String adType, String adFrom, boolean watchCall, String adFromValue) {
        HashMap properties = new HashMap();
        properties.put("ad_type", adType);
        properties.put("ad_from", adFrom);
        properties.put("ad_watch_call", watchCall ? "yes" : "no");
        if (adFromValue != null) {
            properties.put(adFrom + "_", adFromValue);
        }
        GameEvents.sink.logEvent("call_watch_ad", properties);
    }

    /**
     * isAd is unboxed, so a null Boolean throws NullPointerException. extraProperties is merged
     * last, so any of its keys that match reward_type, reward_param, claim_mult or isAD replace
     * those values, and a null map makes putAll throw.
     */
    public static void logClaimReward(String rewardType, String rewardParam, int claimMult, Boolean isAd, HashMap<String, Object> extraProperties) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("reward_type", rewardType);
        properties.put("reward_param", rewardParam);
        properties.put("claim_mult", claimMult);
        properties.put("isAD", isAd.booleanValue() ? "yes" : "no");
        properties.putAll(extraProperties);
        GameEvents.sink.logEvent("claimReward", properties);
    }

    /**
     * isIncrease only picks the Increase or Decrease label; count is stored exactly as given, with
     * no sign applied.
     */
    public static void logCoinAnalyze(String position, boolean isIncrease, int count) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("position", position);
        properties.put("In_decrease", isIncrease ? "Increase" : "Decrease");
        properties.put("count", count);
        GameEvents.sink.logEvent("coin_analyze", properties);
    }

    public static void logEnterStage(int stageId, int stageRoad, int activityId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("stage_id", stageId);
        properties.put("stage_road", stageRoad);
        properties.put("activity_id", activityId);
        GameEvents.sink.logEvent("enter_stage", properties);
    }

    /**
     * Records the end of a stage. Unlike most methods here, the boolean arguments go into the map
     * as Boolean values, not yes/no strings, and the star argument is stored under the key stars.
     */
    public static void logEndStage(int stageId, int stageRoad, int activityId, int duration, boolean stageResult, int shotNums, int star, int scores, int revives, int openTreasureBoxes, int leftBalls, int path1LeftBalls, int path2LeftBalls, boolean isFirstWin, int winLevels, boolean isApplyPropset) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("stage_id", stageId);
        properties.put("stage_road", stageRoad);
        properties.put("activity_id", activityId);
        properties.put("duration", duration);
        properties.put("stage_result", stageResult);
        properties.put("shot_nums", shotNums);
        properties.put("stars", star);
        properties.put("scores", scores);
        properties.put("revives", revives);
        properties.put("open_treaboxs", openTreasureBoxes);
        properties.put("left_balls", leftBalls);
        properties.put("path1_left_balls", path1LeftBalls);
        properties.put("path2_left_balls", path2LeftBalls);
        properties.put("is_first_win", isFirstWin);
        properties.put("win_levels", winLevels);
        properties.put("is_apply_propset", isApplyPropset);
        GameEvents.sink.logEvent("end_stage", properties);
    }

    /**
     * Formats the date through the sink and sends it through logOnce rather than logEvent.
     */
    public static void logFirstGameStart(Date date) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("first_game_start_time", sink.formatDate(date));
        sink.logOnce(properties);
    }

    /**
     * Installs the sink for all logging methods; a later call replaces it for every call that
     * follows.
     */
    public static void setSink(AnalyticsSink sensorsSink) {
        sink = sensorsSink;
    }

    /**
     * The offset is requested for the date's epoch milliseconds, and both values go out through
     * logUpdate.
     */
    public static void logLastGameStart(Date date) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("last_game_start_time", sink.formatDate(date));
        properties.put("time_zone_offset", sink.timeZoneOffset(date.getTime()));
        sink.logUpdate(properties);
    }

    /**
     * Order made outside a stage: delegates with is_ingame false and zero stage, road and activity
     * ids.
     */
    public static void logOrder(String orderId, int price, String sku, String orderType, String payFrom) {
        logOrderRaw(orderId, price, sku, orderType, payFrom, false, 0, 0, 0);
    }

    /**
     * Order made inside a stage: the same record, with is_ingame true and the stage context filled
     * in.
     */
    public static void logPaidOrder(String orderId, int price, String sku, String orderType, String payFrom, int stageId, int stageRoad, int activityId) {
        logOrderRaw(orderId, price, sku, orderType, payFrom, true, stageId, stageRoad, activityId);
    }

    /**
     * Shared builder for both order kinds.
     */
    private static void logOrderRaw(String orderId, int price, String sku, String orderType, String payFrom, boolean isIngame, int stageId, int stageRoad, int activityId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("order_id", orderId);
        properties.put("price", price);
        properties.put("sku", sku);
        properties.put("order_type", orderType);
        properties.put("pay_from", payFrom);
        properties.put("is_ingame", isIngame);
        properties.put("stage_id", stageId);
        properties.put("stage_road", stageRoad);
        properties.put("activity_id", activityId);
        sink.logEvent("order_event", properties);
        // Runs after every order_event, whichever entry point was used, so each order also sends a
        // first_pay_time stamped with the current time through logOnce.
        logFirstPay(new Date());
    }

    public static void logRevive(int stageId, int stageRoad, int activityId, String reviveType, int revivePrice) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("stage_id", stageId);
        properties.put("stage_road", stageRoad);
        properties.put("activity_id", activityId);
        properties.put("revive_type", reviveType);
        properties.put("revive_price", revivePrice);
        sink.logEvent("revive", properties);
    }

    /**
     * Besides direct callers, logOrderRaw reaches this on every order.
     */
    public static void logFirstPay(Date date) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("first_pay_time", sink.formatDate(date));
        sink.logOnce(properties);
    }

    /**
     * Builds the profile snapshot sent through logUpdate. firstExtras is merged before
     * secondExtras, so on a shared key the second map wins. Both override the fixed keys; for
     * example, an app_version entry in either map replaces the argument. A null map makes putAll
     * throw NullPointerException.
     */
    public static void logUserProfile(int maxStageLevel, int coinsAmount, int chargeAmount, boolean vipStatus, int rolePower, int shooterSkin, String appVersion, HashMap<String, Object> firstExtras, HashMap<String, Object> secondExtras) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("max_stage_level", maxStageLevel);
        properties.put("charge_amount", chargeAmount);
        properties.put("coins_amount", coinsAmount);
        properties.put("role_power", rolePower);
        properties.put("vip_status", vipStatus);
        properties.put("shooter_skin", shooterSkin);
        properties.put("app_version", appVersion);
        properties.putAll(firstExtras);
        properties.putAll(secondExtras);
        sink.logUpdate(properties);
    }

    /**
     * item_is_free stays a Boolean value, and the stage context mirrors the order and revive
     * records.
     */
    public static void logUseItem(int itemId, int stageId, int stageRoad, int activityId, boolean itemIsFree) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("item_id", itemId);
        properties.put("item_is_free", itemIsFree);
        properties.put("stage_id", stageId);
        properties.put("stage_road", stageRoad);
        properties.put("activity_id", activityId);
        sink.logEvent("use_item", properties);
    }
}
