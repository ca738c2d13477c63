/*
 * Lets the player get an item either by watching rewarded ads or by a platform purchase, chosen by
 * the static isAdPayEnabled switch. On the ad path a per-SKU watched count is kept in the "ADPay"
 * preferences, and each completed ad adds one to it. Once the count reaches the needed count, the
 * needed amount is subtracted, the surplus is kept, an AdPayDone event is logged and the callbacks
 * run. The needed count is a per-SKU override or a value derived from the price. On the purchase
 * path a successful platform result is reported as an order and logged to analytics. Static entry
 * points delegate to one lazily created instance that holds the preferences.
 */
package app.audio;

import callback.ActionCallback;
import app.callback.PurchaseCallback;
import app.json.AdManager;
import app.json.AdTracker;
import app.json.DebugFlags;
import app.json.OrderReporter;
import app.json.SceneUtils;
import app.model.Level;
import app.platform2.PrefCache;
import app.util2.Log;
import analytics2.GameEvents;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.g;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.t_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 广告支付管理器
 * 管理看广告兑换道具的次数统计和价格计算
 */
public class AdPayManager {
     /**
      * Created on first use by getInstance; the instance holds only the preferences and the SKU
      * override map.
      */
     private static AdPayManager instance;
     // 配置：每 100 分支付需要观看的广告次数
     private static final int AD_PAY_RATE = 4;
     // 广告支付 CD 时长（毫秒）：30秒
     public static final long AD_COOLDOWN_MS = TimeUnit.SECONDS.toMillis(30);
     // 广告支付总开关
     public static boolean isAdPayEnabled;
     // 各道具 SKU 所需的广告观看次数
     private final Map<String, Integer> adCounts = new HashMap<>();
     /**
      * Set while a rewarded ad is showing and cleared in its callback, so a second payWithAd call
      * during playback returns without doing anything.
      */
     private static boolean adInProgress = false;
     // 通过 setCallback 设置的回调
     private static ActionCallback pendingCallback;
     // 广告支付的存储
     private final Preferences prefs = PrefCache.getPrefs("ADPay", false);

     private AdPayManager() {
     }

     // ===== 广告支付统计相关方法 =====
     private int getAdCount(String sku) {
          // Watched ads are stored per SKU under "ADC_" plus the SKU, and read as 0 when nothing
          // has been saved.
          return prefs.getInteger("ADC_" + sku, 0);
     }

     private Preferences setAdCount(String sku, int count) {
          // Flushes on every write, so the count is persisted as soon as it changes.
          prefs.putInteger("ADC_" + sku, count).flush();
          return prefs;
     }

     private Preferences setCooldownEnd(String skuKey, long endTime) {
          prefs.putLong("ATT_" + skuKey, endTime).flush();
          return prefs;
     }

     /**
      * 看广告兑换道具（或主动购买）
      */
     public static void payWithAd(String itemName, String sku, String orderType, int price,
                                  ActionCallback onComplete, ActionCallback onDone, Level level) {
          // The switch picks between the ad path and the platform purchase path; onComplete is
          // called without a null check on both paths, so callers must pass one.
          if (isAdPayEnabled) {
               if (adInProgress) {
                    return;
               }
               // 看广告兑换道具
               // 已观看次数达到所需次数时，直接支付成功
               int currentAdCount = getAdCountStatic(sku);
               // Example: a price of 199 with no override needs (199 + 1) / 100 * 4 = 8 ads.
               int needAdCount = getNeedCount(price, sku);
               // An ad is shown only while ads are still owed; otherwise the else branch pays at
               // once from the stored count.
               if (currentAdCount < needAdCount) {
                    // 用户行为：观看广告次数+1
                    if (!AdManager.isRewardReady()) {
                         TipService.tips(GameStrings.payAdNoAdPleaseWait);
                         return;
                    }
                    adInProgress = true;
                    // The callback gets a Boolean; null or false leaves the count unchanged and
                    // runs neither callback, only clearing the busy flag.
                    AdManager.showRewarded(itemName, isProvide -> {
                         adInProgress = false;
                         if (isProvide != null && isProvide) {
                              // 广告观看成功
                              AdTracker.reportAdWatched(itemName);
                              // 广告次数加1
                              int newCount = currentAdCount + 1;
                              // 检查是否满足广告观看次数
                              if (newCount >= needAdCount) {
                                   // 满足次数可以支付
                                   long now = System.currentTimeMillis();
                                   // A cooldown end is recorded both when the payment completes
                                   // and when only the count grows.
                                   setCooldownEndStatic(sku, now + AD_COOLDOWN_MS); // 支付CD
                                   // Example: with 8 needed and 7 watched, this ad makes 8 and 0
                                   // is stored; any amount above the need stays saved for the next
                                   // exchange.
                                   saveAdCount(sku, newCount - needAdCount).flush(); // 扣除已用的观看次数（保留溢出部分）
                                   AdPayManager.reportAdPayDone(itemName, sku, orderType, price, needAdCount, newCount);
                                   // onComplete runs only when the item is paid for, while onDone
                                   // runs on both outcomes of a finished ad.
                                   onComplete.call();
                                   if (onDone != null) {
                                        onDone.call();
                                   }
                                   Log.trace("支付管理", "广告支付数量已达到需求 SKU[", sku,
                                           "] adCount[", newCount, "],needCount[", needAdCount,
                                           "] remainCount[", getAdCountStatic(sku), "]");
                              } else {
                                   // 未满足次数，记录并等待下次
                                   setCooldownEndStatic(sku, System.currentTimeMillis() + AD_COOLDOWN_MS);
                                   // No payment yet: the incremented count is saved and only
                                   // onDone runs.
                                   saveAdCount(sku, newCount).flush();
                                   // 广告数量增加通知
                                   if (onDone != null) {
                                        onDone.call();
                                   }
                                   Log.trace("支付管理", "广告支付观看次数+1 SKU[", sku,
                                           "] adCount[", newCount, "],needCount[", needAdCount,
                                           "] remainCount[", getAdCountStatic(sku), "]");
                              }
                         }
                    });
               } else {
                    // 满足次数可以支付
                    saveAdCount(sku, currentAdCount - needAdCount).flush(); // 扣除已用的观看次数（保留溢出部分）
                    // Reached without an ad, for example when the needed count is 0 (a price below
                    // 99 with no override) or the stored count already covers it: 10 stored and 8
                    // needed leaves 2.
                    AdPayManager.reportAdPayDone(itemName, sku, orderType, price, needAdCount, currentAdCount);

                    onComplete.call();
                    if (onDone != null) {
                         onDone.call();
                    }

                    Log.trace("支付管理", "广告支付数量已达到需求(按钮触发!) SKU[", sku,
                            "] adCount[", currentAdCount, "],needCount[", needAdCount,
                            "] remainCount[", getAdCountStatic(sku), "]");
               }
          } else {
               // 调用平台支付
               t_2.q.f(sku, new PurchaseCallback<String, String>() {
                    // Only success is handled here, and onDone is not called on this path.
                    @Override
                    public void onSuccess(String orderId, String productId) {
                         OrderReporter.reportOrder(orderId);
                         // Marks the current user profile as a buyer.
                         t_2.q.r().setBuyer(true);
                         boolean bExclude;
                         // Orders are kept out of analytics when either g.i or DebugFlags.enabled
                         // is set.
                         if (!g.i && !DebugFlags.enabled) {
                              bExclude = false;
                         } else {
                              bExclude = true;
                         }

                         // With a Level the paid-order event also carries its levelId; otherwise
                         // the plain order event is logged.
                         if (bExclude) {
                              Log.trace("支付管理", "测试用户不上报ThinkData sku:", productId);
                         } else if (level != null) {
                              // 带关卡信息
                              GameEvents.logPaidOrder(orderId, price, productId, orderType, itemName,
                                      level.levelId, 0, 0);
                         } else {
                              // 不带关卡信息
                              GameEvents.logOrder(orderId, price, productId, orderType, itemName);
                         }
                         Log.trace("支付管理", "购买完成: orderId[", orderId, "] sku[", productId, "]");
                         onComplete.call();
                    }
               }, itemName);
          }
     }

     /**
      * 记录发放事件，始终返回 false
      */
     public static boolean deliverPurchase(String orderId, String sku) {
          // Records a tracking event with the fixed type "unset" and always returns false.
          SceneUtils.trackEvent("delivePurchase", "sku", sku, "type", "unset");
          return false;
     }

     // ===== 静态入口方法 =====
     public static int getNeedCount(int moneyFen, String sku) {
          Integer need = getInstance().adCounts.get(sku);
          // A positive entry in adCounts wins; otherwise 1 is added to the price before dividing
          // by 100, so 99 gives 4, 199 gives 8 and anything below 99 gives 0.
          return need != null && need > 0 ? need : (moneyFen + 1) / 100 * AD_PAY_RATE;
     }

     public static int getAdCountStatic(String sku) {
          return getInstance().getAdCount(sku);
     }

     private static AdPayManager getInstance() {
          if (instance == null) {
               instance = new AdPayManager();
          }
          return instance;
     }

     // ===== 静态入口方法 =====
     public static Preferences setCooldownEndStatic(String sku, long endTime) {
          return getInstance().setCooldownEnd("SK_AD_CD", endTime);
     }

     public static Preferences saveAdCount(String sku, int count) {
          // Returns the preferences so callers can chain flush, although setAdCount has already
          // flushed.
          return getInstance().setAdCount(sku, count);
     }

     // 设置回调
     public static void setCallback(ActionCallback callback) {
          pendingCallback = callback;
     }

     /**
      * 广告支付 - 支付完成打点
      *
      * @param itemName     道具名称
      * @param sku          SKU
      * @param orderType    订单类型
      * @param totalPrice   总价（分）
      * @param needAdCount  需要广告次数
      * @param watchAdCount 已观看广告次数
      */
     public static void reportAdPayDone(String itemName, String sku, String orderType, int totalPrice, int needAdCount, int watchAdCount) {
          // Every number is sent as a string; adCount is the count at the moment of payment,
          // before the needed amount is subtracted.
          HashMap<String, Object> params = new HashMap<>();
          params.put("from", itemName);
          params.put("SKU", sku);
          params.put("orderType", orderType);
          params.put("price", totalPrice + "");
          params.put("needAdCount", needAdCount + "");
          params.put("adCount", (watchAdCount) + "");
          GameEvents.getSink().logEvent("AdPayDone", params);
     }
}
