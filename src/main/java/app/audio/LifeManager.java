/*
 * Tracks lives that refill at one every 30 minutes, up to 5 or up to 8 while the PASS_MAX_LIFE
 * time buff runs. It also keeps per-item time buffs, stored as end timestamps. lastFullTimeStore
 * holds the start of the current refill period. computeLifeText applies any refills earned since
 * then and also returns the countdown text, and getLifeCount and consumeLife call it first so the
 * count is current. Generic int values and buff end times live in the pack preferences under keys
 * built from the item id, all reached through a lazily created instance.
 */
package app.audio;

import app.json.TimeFormat;
import app.platform2.PrefFiles;
import app.prefs.KeyedIntPref;
import app.prefs.KeyedLongPref;
import app.prefs.LongPref;
import app.util2.StringUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.data.types.ItemCategory;

import java.util.concurrent.TimeUnit;

public class LifeManager {
     private static LifeManager instance;
     public static final long REFILL_INTERVAL_MS = TimeUnit.MINUTES.toMillis(30);
     final Preferences prefs = PrefFiles.getPack();
     
     /**
      * Int values keyed by "I" plus an item id, read and written through getIntValue and
      * setIntValue.
      */
     final KeyedIntPref countStore = new KeyedIntPref("I", prefs);
     
     /**
      * Start of the refill period now counting; consumeLife resets it to the current time when a
      * life is spent from full.
      */
     final LongPref lastFullTimeStore = new LongPref("LFLUT", prefs);
     /**
      * Buff end times in milliseconds, keyed by item id; 0 or a past time means inactive.
      */
     final KeyedLongPref timeBuffEndStore = new KeyedLongPref("IUTIME_END_", prefs);

     private String computeLifeText() {
          ItemType lifeItem = ItemType.LIFE;
          int currentCount = lifeItem.getCount();
          long now;
          if (currentCount >= LifeManager.getMaxLife()) {
               return GameStrings.full;
          } else {
               // 上次开始恢复生命的时间
               long lastFullTime = lastFullTimeStore.getValue();
               now = System.currentTimeMillis();
               long interval = now - lastFullTime;
               // A refill is applied only once more than a full interval has passed; at exactly 30
               // minutes none is applied yet and the text shows zero left.
               if (interval > REFILL_INTERVAL_MS) {
                    // 计算恢复了几次生命（每 REFILL_INTERVAL_MS 恢复 1 次）
                    int recoveryCount = (int) (interval / REFILL_INTERVAL_MS);
                    int newCount = currentCount + recoveryCount;

                    // The count is capped at the maximum, and whole periods beyond it are dropped.
                    lifeItem.setCount(newCount > LifeManager.getMaxLife() ? LifeManager.getMaxLife() : newCount);
                    // When full, the period start is left unchanged; consumeLife restarts it on
                    // the next spend.
                    if (LifeManager.isLifeFull()) {
                         return GameStrings.full;
                    } else {
                         lastFullTime += recoveryCount * REFILL_INTERVAL_MS;
                         lastFullTimeStore.setValue(lastFullTime);
                         interval = now - lastFullTime;
                    }
               }

               now = REFILL_INTERVAL_MS - interval;
               return TimeFormat.format(now);
          }
     }

     public static ItemType getCoinProp() {
          return ItemType.COIN;
     }

     public static void clearTimeBuff(ItemType prop) {
          // Only time-buff items have an end time to clear; other items are ignored.
          if (prop.propType != ItemCategory.TimeBuff) {
               return;
          }
          LifeManager instance = getInstance();
          String key = String.valueOf(prop.id);
          instance.timeBuffEndStore.setValue(key, 0L);
     }

     public static int getCoinCount() {
          return ItemType.COIN.getCount();
     }

     public static int getIntValue(int id) {
          LifeManager instance = getInstance();
          String key = String.valueOf(id);
          return instance.countStore.getValue(key);
     }

     public static int getLifeCount() {
          // Called for its side effect of applying pending refills before the count is read.
          getLifeText();
          return ItemType.LIFE.getCount();
     }

     public static String getLifeText() {
          return getInstance().computeLifeText();
     }

     public static long getTimeBuffEnd(ItemType prop) {
          // Non-buff items report 0, which isTimeBuffActive treats as expired.
          if (prop.propType == ItemCategory.TimeBuff) {
               LifeManager instance = getInstance();
               String key = String.valueOf(prop.id);
               return instance.timeBuffEndStore.getValue(key);
          } else {
               return 0L;
          }
     }

     public static int getMaxLife() {
          if (isTimeBuffActive(ItemType.PASS_MAX_LIFE)) {
               // The larger cap holds only while the buff's end time is in the future; after it
               // lapses, a count above 5 is still reported as full.
               return 8;
          }
          return 5;
     }

     private static LifeManager getInstance() {
          if (instance == null) {
               instance = new LifeManager();
          }

          return instance;
     }

     public static boolean isLifeFull() {
          return ItemType.LIFE.getCount() >= getMaxLife();
     }

     public static boolean isTimeBuffActive(ItemType buff) {
          return buff.propType == ItemCategory.TimeBuff && System.currentTimeMillis() < getTimeBuffEnd(buff);
     }
     public static boolean isUnlimitedLife() {
          return isTimeBuffActive(ItemType.TIME_LIFE_UNLIMITED);
     }

     private LifeManager() {
     }

     public static void setIntValue(int id, int value) {
          LifeManager instance = getInstance();
          String key = String.valueOf(id);
          instance.countStore.setValue(key, value);
     }

     public static void extendTimeBuff(ItemType buff, long durationMs) {
          // 查询当前结束时间，若未过期则在原基础上累加
          long currentEnd = getTimeBuffEnd(buff);
          long now = System.currentTimeMillis();
          
          // Example: a buff ending in 10 minutes and extended by 60 ends 70 minutes from now,
          // while an expired one ends 60 minutes from now; a non-buff item reads 0, so it also
          // takes the expired branch and gets an entry written.
          if (currentEnd < now) {
               // 已过期，重置为新结束时间
               LifeManager instance = getInstance();
               String key = String.valueOf(buff.id);
               instance.timeBuffEndStore.setValue(key, now + durationMs);
          } else {
               // 未过期，在原结束时间基础上累加
               LifeManager instance = getInstance();
               String key = String.valueOf(buff.id);
               instance.timeBuffEndStore.setValue(key, currentEnd + durationMs);
          }
     }

     /**
      * 设置时间 buff 的结束时间点。
      */
     public static void setTimeBuffEnd(ItemType buff, long endTimeMs) {
          // Writes the end time without checking the item's category.
          LifeManager instance = getInstance();
          String key = String.valueOf(buff.id);
          instance.timeBuffEndStore.setValue(key, endTimeMs);
     }

     public static String formatDuration(int minutes) {
          // 格式化时长：< 60 分钟用 X m，>= 60 分钟用 X.Xh
          if (minutes < 60) {
               return StringUtil.format("%dm", minutes);
          } else {
               // 保留1位小数
               int hours = minutes / 60;
               // 小数第一位
               int decimal = (minutes % 60) * 10 / 60;
               if (decimal == 0) {
                    return StringUtil.format("%dh", hours);
               } else {
                    return StringUtil.format("%d.%dh", hours, decimal);
               }
          }
     }

     public static void consumeLife() {
          // A set levelLoaded flag absorbs this call: the flag is cleared and no life is taken.
          if(GameManager.levelLoaded){
               GameManager.levelLoaded = false;
          }else{
               // Refills earned so far are applied first (a new player's lives are still to be
               // filled by the clock), as getLifeCount does.
               getLifeText();
               if (LifeManager.isLifeFull()) {
                    // When spending from full, the refill clock starts now, so the first refill
                    // comes one full interval after this spend.
                    long now = System.currentTimeMillis();
                    LifeManager instance = getInstance();
                    instance.lastFullTimeStore.setValue(now);
               }

               ItemType lifeItem = ItemType.LIFE;
               if (lifeItem.getCount() > 0) {
                    lifeItem.decrease(1);
               } else {
                    // With no lives left nothing is taken, and the call only logs.
                    Gdx.app.log(LifeManager.class.getSimpleName(), "生命值异常, life count : " + lifeItem.getCount());
               }
          }
           
     }

}
