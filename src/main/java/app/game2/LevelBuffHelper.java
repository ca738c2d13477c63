/*
 * Adjusts a Level's difficulty before play, using tab-separated buff and debuff tables read at
 * construction and preference-backed counters and timestamps. applyLevelBuff first looks for the
 * debuff whose id is the stored winning counter, once the limit level is passed. If there is none,
 * it picks a protective fail buff that is past its cooldown. The chosen config then adds to the
 * speed bonus, scales the obstacle counts and scales the ball probabilities, all in place.
 * updateNextBuff and decrementWinningBuff move the debuff counter, while markBuffUsed stamps the
 * cooldown timers that pickFailBuff reads.
 */
package app.game2;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.json.ArrayParser;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.prefs.IntPref;
import app.prefs.LongPref;
import app.util2.Log;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 辅助管理关卡中保护增益和减益的应用，
 * 包括配置加载、触发逻辑和偏好持久化。
 */
public class LevelBuffHelper {
    /**
     * Outcome of the latest applyLevelBuff call. applyScaledBuff reads its type for its log line,
     * so it must be set before any scaling runs.
     */
    LevelBuffHelper.BuffResult result;
    /**
     * Label of the buff applied by the latest applyLevelBuff: the buff or debuff name followed by
     * the config id. It is empty when nothing was applied.
     */
    String summary = "";
    /**
     * Both findActiveDebuff and updateNextBuff check this level, so no debuff is chosen and the
     * counter does not move before it is passed.
     */
    int debuffLevelLimit = 100; // 关卡减益业务生效最低level
    /**
     * Epoch milliseconds when fail buff 1 was last used. markBuffUsed writes it and pickFailBuff
     * compares it with buff 1's cooldown.
     */
    LongPref failBuff1Timer;
    /**
     * Epoch milliseconds when fail buff 2 was last used, handled the same way as the buff 1 timer.
     */
    LongPref failBuff2Timer;
    /**
     * Id of the debuff currently in force. 0, or any id with no matching row, means no debuff.
     * updateNextBuff raises it and decrementWinningBuff lowers it.
     */
    IntPref winningBuffCounter;
    /**
     * Number of updateNextBuff steps since the last debuff advance. It is compared with the gap in
     * requiredFails between the current debuff and the next one.
     */
    IntPref toNextBuffCounter;
    /**
     * Rows of both tables in file order. They are searched linearly by id.
     */
    Array<LevelBuffHelper.DebuffConfig> debuffConfigs;
    Array<LevelBuffHelper.BuffConfig> buffConfigs;

    /**
     * Both tables are loaded before the preferences are bound. A malformed table makes the
     * constructor throw RuntimeException.
     */
    public LevelBuffHelper(Preferences sharedPreferences) {
        this.loadBuffConfig();
        this.loadDebuffConfig();
        this.failBuff1Timer = new LongPref("GameFailedBuff1time",sharedPreferences);
        this.failBuff2Timer = new LongPref("GameFailedBuff2time",sharedPreferences);
        this.winningBuffCounter = new IntPref("GameWinningBuffNow",sharedPreferences);
        this.toNextBuffCounter = new IntPref("toNextBuffTotal",sharedPreferences);
    }

    /**
     * Copies the array first, because scaleValues overwrites it, then logs the old and new values
     * under the buff or debuff label. A null array is neither changed nor logged.
     */
    private void applyScaledBuff(int[] values, float factor, String logTag) {
        int[] oldValues = this.copyArray(values);
        this.scaleValues(values, factor);
        if (values != null) {
            Log.trace("GameLevelBuffHelper", (this.result.type == 1 ? "保护buff：" : "debuff: ") + logTag, oldValues, values);
        }

    }

    private void scaleValues(int[] arr, float factor) {
        if (arr != null) {
            for(int i = 0; i < arr.length; ++i) {
                // The cast truncates toward zero: 7 with factor 0.5 gives 3, and 1 with factor 0.9
                // gives 0.
                arr[i] = (int)((float)arr[i] * factor);
            }
        }

    }

    private LevelBuffHelper.DebuffConfig findActiveDebuff() {
        // 未达到减益生效关卡时不触发减益
        if(!LevelManager.isLevelPassed(debuffLevelLimit)){
            return null;
        }
        // The counter value is used directly as a debuff id, so 0 or an id missing from the table
        // yields null.
        return this.findDebuffById(this.winningBuffCounter.getValue());
    }

    /**
     * Chooses between fail buffs 1 and 2, and buff 2 wins when both qualify. Both ids must exist
     * in the buff table, because their fields are read without a null check.
     */
    private LevelBuffHelper.BuffConfig pickFailBuff(int failCount, long failTime) {
        if (failCount < 1) {
            return null;
        } else {
            LevelBuffHelper.BuffConfig buff1 = this.findBuffById(1);
            LevelBuffHelper.BuffConfig buff2 = this.findBuffById(2);
            LevelBuffHelper.BuffConfig result = null;
            long timeS = this.failBuff1Timer.getValue();
            Log.trace("GameLevelBuffHelper", "失败次数", failCount);
            // Buff 1 needs its cooldown to have passed since its last use and at least
            // requiredFails failures. With cooldownHours 24, more than 86,400,000 ms must have
            // elapsed.
            if (System.currentTimeMillis() - timeS > buff1.cooldownHours * 3600000L && failCount >= buff1.requiredFails) {
                result = buff1;
            }

            long timeS2 = this.failBuff2Timer.getValue();
            // For buff 2, requiredFails is read as hours since failTime: a value of 2 needs at
            // least 7,200,000 ms, on top of buff 2's own cooldown.
            return System.currentTimeMillis() - timeS2 > buff2.cooldownHours * 3600000L && System.currentTimeMillis() - failTime >= (long)buff2.requiredFails * 60L * 60L * 1000L ? buff2 : result;
        }
    }

    private int[] copyArray(int[] arr) {
        if (arr == null) {
            return null;
        } else {
            int[] copy = new int[arr.length];
            System.arraycopy(arr, 0, copy, 0, arr.length);
            return copy;
        }
    }

    /**
     * Returns the first debuff whose id equals targetId, or null when none matches or the list is
     * empty.
     */
    private LevelBuffHelper.DebuffConfig findDebuffById(int targetId) {
        Iterator iterator = this.debuffConfigs.iterator();

        LevelBuffHelper.DebuffConfig config;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            config = (LevelBuffHelper.DebuffConfig)iterator.next();
        } while(config.id != targetId);

        return config;
    }

    /**
     * Same linear lookup over the buff table, returning the first match or null.
     */
    private LevelBuffHelper.BuffConfig findBuffById(int targetId) {
        Iterator iterator = this.buffConfigs.iterator();

        LevelBuffHelper.BuffConfig config;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            config = (LevelBuffHelper.BuffConfig)iterator.next();
        } while(config.id != targetId);

        return config;
    }

    /**
     * Adds addValue to the level's speed bonus. Repeated calls on the same level add again.
     */
    private void addExtraWeight(Level level, LevelBuffHelper.BuffConfigBase config) {
        level.speedBonus += config.addValue;
    }

    private void applyDebuffRates(Level level, LevelBuffHelper.BuffConfigBase config) {
        // The last multiplier in the row scales every obstacle type, so the row needs at least one
        // value. For example, "1,0.8" scales all counts by 0.8.
        float rate = (Float)config.multipliers.get(config.multipliers.size - 1);
        this.applyScaledBuff(level.iceCounts, rate, "ice_num");
        this.applyScaledBuff(level.cageCounts, rate, "cage_num");
        this.applyScaledBuff(level.coverCounts, rate, "cover_num");
        this.applyScaledBuff(level.jellyCounts, rate, "cover_num");
        this.applyScaledBuff(level.lavaCounts, rate, "lava_num");
        this.applyScaledBuff(level.magicCounts, rate, "magic_num");
        this.applyScaledBuff(level.colorChangeCounts, rate, "colorChange_num");
    }

    /**
     * Multiplies each ball probability by the rate keyed by its 1-based position, so index 0 uses
     * key 1. Every position needs an entry in rateByIndex.
     */
    private void applyMultipliers(Level level, LevelBuffHelper.BuffConfigBase config) {
        int[] ballPRs = level.ballPRs;

        for(int i = 0; i < ballPRs.length; ++i) {
            ballPRs[i] = (int)((float)ballPRs[i] * config.rateByIndex.get(i + 1));
        }

    }

    /**
     * Reads conf/level_debuff.txt one tab-separated row per debuff. A row whose id is not positive
     * stops the read and flags an error. That flag, or any exception, ends in a RuntimeException.
     */
    private void loadDebuffConfig() {
        this.debuffConfigs = new Array<>();
        FileHandle file = ResourceManager.readFile("conf/level_debuff.txt");
        boolean hasError = false;

        try {
            BufferedReader reader = file.reader(1048576, "UTF-8");
            Throwable primaryError = null;

            try {
                // Discards the header row.
                reader.readLine();

                String line;
                while((line = reader.readLine()) != null) {
                    String[] row = line.split("\t");
                    int id = ArrayParser.getInt(row, 0, 0);
                    if (id <= 0) {
                        Log.error(this, "配置解析出错 line[", line, "]");
                        hasError = true;
                        break;
                    }

                    LevelBuffHelper.DebuffConfig config = new LevelBuffHelper.DebuffConfig(id);
                    config.requiredFails = ArrayParser.getInt(row, 1, 0);
                    config.addValue = ArrayParser.getInt(row, 3, 0);
                    // Column 5 holds comma-separated multipliers. Column 7 is indexed directly, so
                    // a row shorter than eight columns throws and fails the whole load.
                    config.setMultipliers(ArrayParser.getFloats(row, 5, ","));
                    config.rateByIndex = this.parseLevelMap(row[7]);
                    config.stepValue = ArrayParser.getInt(row, 8, 1);
                    config.extraWeight = ArrayParser.getInt(row, 9, 0);
                    this.debuffConfigs.add(config);
                }
            } catch (Throwable readError) {
                primaryError = readError;
                throw readError;
            } finally {
                // Closes the reader however the loop ends. If closing fails after a read error,
                // that failure is attached as suppressed instead of replacing the read error.
                if (reader != null) {
                    if (primaryError != null) {
                        try {
                            reader.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        reader.close();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            hasError = true;
        } finally {
            // When hasError is set, this RuntimeException replaces whatever exception was caught
            // and printed above.
            if (hasError) {
                throw new RuntimeException("关卡debuff配置存在错误!");
            }
        }

    }

    /**
     * Same procedure as the debuff loader, with different columns: id 0, requiredFails 2, addValue
     * 4, multipliers 6, rate map 8, then countLimit, cooldownHours and usesPerLevel in columns 9
     * to 11, which default to 1, 24 and 1.
     */
    private void loadBuffConfig() {
        this.buffConfigs = new Array<>();
        FileHandle file = ResourceManager.readFile("conf/level_buff.txt");
        boolean hasError = false;

        try {
            BufferedReader reader = file.reader(1048576, "UTF-8");
            Throwable primaryError = null;

            try {
                reader.readLine();

                String line;
                while((line = reader.readLine()) != null) {
                    String[] row = line.split("\t");
                    int id = ArrayParser.getInt(row, 0, 0);
                    if (id <= 0) {
                        Log.error(this, "配置解析出错 line[", line, "]");
                        hasError = true;
                        break;
                    }

                    LevelBuffHelper.BuffConfig config = new LevelBuffHelper.BuffConfig(id);
                    config.setRequiredFails(ArrayParser.getInt(row, 2, 0));
                    config.setAddValue(ArrayParser.getInt(row, 4, 0));
                    config.setMultipliers(ArrayParser.getFloats(row, 6, ","));
                    config.setRateByIndex(this.parseLevelMap(row[8]));
                    config.setCountLimit(ArrayParser.getInt(row, 9, 1));
                    config.setCooldownHours(ArrayParser.getInt(row, 10, 24));
                    config.setUsesPerLevel(ArrayParser.getInt(row, 11, 1));
                    this.buffConfigs.add(config);
                }
            } catch (Throwable readError) {
                primaryError = readError;
                throw readError;
            } finally {
                if (reader != null) {
                    if (primaryError != null) {
                        try {
                            reader.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        reader.close();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            hasError = true;
        } finally {
            if (hasError) {
                throw new RuntimeException("关卡buff配置存在错误!");
            }
        }

    }

    /**
     * Parses "key,value" pairs separated by semicolons: "1,1.2;2,0.9" gives {1=1.2, 2=0.9}. A
     * repeated key keeps its last value, and a malformed pair throws, which the loaders report as
     * a config error.
     */
    private Map<Integer, Float> parseLevelMap(String str) {
        Map<Integer, Float> map = new HashMap<>();
        String[] pairs = str.split(";");
        int count = pairs.length;

        for(int index = 0; index < count; ++index) {
            String pair = pairs[index];
            String[] kv = pair.split(",");
            int key = Integer.parseInt(kv[0]);
            float value = Float.parseFloat(kv[1]);
            map.put(key, value);
        }

        return map;
    }

    private void spendWinBuff(){
        // Counts one step toward the next debuff.
        this.toNextBuffCounter.increment(1);
    }

    /**
     * Builds a fresh result on each call. Type 0 with id 0 means nothing was applied, 1 means a
     * protective buff and 2 a debuff.
     */
    public LevelBuffHelper.BuffResult applyLevelBuff(Level level) {
        this.result = new LevelBuffHelper.BuffResult(0, 0);
        this.summary = "";


        // 仅对主线最新未通关关卡或挑战关卡生效
        if(!level.isFirstMainLevel() && !level.isHardChallenge()){
            Log.trace("GameLevelBuffHelper", "不是主线最新未通关关卡，关卡buff不生效");
            return this.result;
        }

        // A debuff takes precedence, and the fail buff is considered only when no debuff is
        // active.
        LevelBuffHelper.BuffConfigBase activeConfig = this.findActiveDebuff();
        int type;
        if (activeConfig != null) {
            type = 2;
            this.result.setTypeAndId(type,activeConfig.id);
        } else {
            Log.trace("GameLevelBuffHelper", "未触发debuff");
            type = 1;
            // The current level index and level time are passed as the fail count and the fail
            // timestamp.
            LevelBuffHelper.BuffConfig failBuff = this.pickFailBuff(GameManager.getLevelIndex(),GameManager.getLevelTime());
            activeConfig = failBuff;
            if (failBuff == null) {
                Log.trace("GameLevelBuffHelper", "未触发关卡保护buff");
                return this.result;
            }
            this.result.setTypeAndId(type,failBuff.id);
        }

        String msgPrefix = "-=-=-=-" + (this.result.getType() == 1 ? "保护buff" : "debuff") + "生效！ ID: " + activeConfig.id;
        this.summary = (this.result.getType() == 1 ? "保护buff" : "debuff") + activeConfig.id;

        Log.trace("GameLevelBuffHelper", msgPrefix);
        // All three adjustments apply the same config, so debuff and buff rows follow identical
        // code paths here.
        this.addExtraWeight(level, activeConfig);
        this.applyDebuffRates(level, activeConfig);
        this.applyMultipliers(level, activeConfig);
        return this.result;
    }

    /**
     * Lowers the active debuff id by one. A value of 0 stays 0.
     */
    public void decrementWinningBuff(){
        int value = this.winningBuffCounter.getValue();
        if(value == 0){
            return;
        }
        this.winningBuffCounter.setValue(value - 1);
    }

    /**
     * After the limit level is passed, each call adds a step and then moves to debuff id + 1 once
     * the steps reach the requiredFails gap. For example, with the current debuff at 3 and the
     * next at 5, the second call activates the next id and clears the counter.
     */
    public void updateNextBuff(){
        if (!LevelManager.isLevelPassed(debuffLevelLimit)){
            return;
        }
        this.spendWinBuff();
        LevelBuffHelper.BuffConfigBase current = this.findDebuffById(this.winningBuffCounter.getValue());
        if(current == null){
            // When there is no current debuff, its threshold counts as 0, so the first advance
            // compares the next debuff's requiredFails on its own.
            current = new DebuffConfig(0);
            ((DebuffConfig) current).requiredFails = 0;
        }
        // Only id + 1 is tried, so the chain continues only while debuff ids are consecutive.
        LevelBuffHelper.BuffConfigBase next = this.findDebuffById(this.winningBuffCounter.getValue() + 1);
        if(next != null){
            int total = this.toNextBuffCounter.getValue();
            if(((DebuffConfig) next).requiredFails - ((DebuffConfig) current).requiredFails <= total){
                // 生效下一个减益
                this.winningBuffCounter.setValue(next.id);
                this.resetNextBuff();
            }
        }
    }

    public String getSummary(){
        return this.summary;
    }

    /**
     * Starts the cooldown of fail buff 1 or 2 by storing the current time. Debuffs and other ids
     * store nothing.
     */
    public void markBuffUsed(LevelBuffHelper.BuffResult buffId) {
        if (buffId.type == 1) {
            if (buffId.id == 1) {
                this.failBuff1Timer.setValue(System.currentTimeMillis());
            } else if (buffId.id == 2) {
                this.failBuff2Timer.setValue(System.currentTimeMillis());
            }
        }

    }

    /**
     * Clears the step counter. updateNextBuff also calls this after each advance.
     */
    public void resetNextBuff(){
        this.toNextBuffCounter.setValue(0);
    }

    /**
     * Type and id of the applied buff. The constructor is private, so instances come only from the
     * enclosing helper.
     */
    public static class BuffResult {
        int type;
        int id;

        public int getType() {
            return this.type;
        }

        public void setTypeAndId(int type,int id){
            this.id = id;
            this.type = type;
        }

        private BuffResult(int type, int id) {
            this.type = type;
            this.id = id;
        }
    }

    /**
     * Fields shared by both tables. id is fixed at construction and the loaders fill in the rest.
     */
    static class BuffConfigBase {
        protected final int id;
        int requiredFails;
        int addValue;
        protected Array<Float> multipliers;
        Map<Integer, Float> rateByIndex;

        BuffConfigBase(int id) {
            this.id = id;
        }

        /**
         * Boxes each float into a new Array, replacing any earlier list.
         */
        public void setMultipliers(float[] multiplierArray) {
            this.multipliers = new Array<>();
            float[] values = multiplierArray;
            int count = multiplierArray.length;

            for(int index = 0; index < count; ++index) {
                float v = values[index];
                this.multipliers.add(v);
            }

        }
    }

    /**
     * Debuff row. stepValue and extraWeight come from columns 8 and 9.
     */
    static class DebuffConfig extends LevelBuffHelper.BuffConfigBase {
        int stepValue;
        int extraWeight;

        DebuffConfig(int id) {
            super(id);
        }
    }

    /**
     * Protective buff row. cooldownHours and requiredFails decide eligibility in pickFailBuff.
     */
    static class BuffConfig extends LevelBuffHelper.BuffConfigBase {
        private int countLimit;
        private int cooldownHours;
        private int usesPerLevel;

        BuffConfig(int id) {
            super(id);
        }

        @Override
        public void setMultipliers(float[] multiplierArray) {
            this.multipliers = new Array<>();
            float[] values = multiplierArray;
            int count = multiplierArray.length;

            for(int index = 0; index < count; ++index) {
                float v = values[index];
                this.multipliers.add(v);
            }

        }

        public void setCountLimit(int countLimit) {
            this.countLimit = countLimit;
        }

        public void setRequiredFails(int requiredFails) {
            this.requiredFails = requiredFails;
        }

        public void setUsesPerLevel(int usesPerLevel) {
            this.usesPerLevel = usesPerLevel;
        }

        public void setCooldownHours(int cooldownHours) {
            this.cooldownHours = cooldownHours;
        }

        public void setAddValue(int addValue) {
            this.addValue = addValue;
        }

        public void setRateByIndex(Map<Integer, Float> rateByIndex) {
            this.rateByIndex = rateByIndex;
        }
    }
}
