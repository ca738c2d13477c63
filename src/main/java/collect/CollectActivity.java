/*
 * Tracks a timed collect event. A subclass's loadRewards fills the milestone list during
 * construction, and the step reached and the collected count live in integer preferences.
 * collectRewards turns the stored count into milestone rewards, advancing the step and recording
 * each payout. maxCount and maxStep cache the count and the current milestone's cost for display.
 * The previous fields are snapshots of that progress taken at construction, and callers can
 * overwrite them.
 */
package collect;

import app.activity.ActivityData;
import app.activity.ActivityManager;
import app.audio.LevelManager;
import com.badlogic.gdx.utils.Array;
import app.json.TimeFormat;
import app.persistence.CollectionPreferences;
import app.prefs.IntPref;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public  abstract class CollectActivity<T extends ActivityData> implements ActivityData {
    /**
     * Filled by loadRewards; steps are found by each milestone's step field, not by array index.
     */
    Array<Milestone<CollectActivity>> milestones;
    private final ActivityManager<T> owner;

    private final int typeId;
    long startTime;
    private final long endTime;
    protected final Preferences batch;

    IntPref  stepCounter;
    IntPref  countCounter;

    private final RewardGroup rewards = new RewardGroup();
    /**
     * Each entry records one payout: x is the count before deduction, y the milestone cost, z the
     * step paid.
     */
    private final List<Vector3> gainedItems = new ArrayList<>();

    private int currentStep = 0;
    private int previousStep = 0;
    private int previousCount = 0 ;
    private int maxCount = 0;
    // 用于显示的进度格式
    private int maxStep = 0;
    private int previousMaxStep = 0;

    // 资源
    String imagePath;


    /**
     * Create a collect activity with its owner, type-id, end time, start time and the
     * preferences that store its progress.
     */
    public CollectActivity(ActivityManager<T> owner, int typeId, long endTime, long startTime, Preferences batch) {
        this.owner = owner;
        this.typeId = typeId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.batch = batch;

        this.milestones = new Array<>();
        // loadRewards runs here, before the subclass constructor body, so subclass fields are not
        // yet set; the counters are created only afterwards and are also unavailable to it.
        loadRewards();
        createCounters();

        // 读取当前进度
        refreshProgress();

        previousStep = currentStep;
        previousCount = maxCount;
        previousMaxStep = maxStep;

    }
    private void refreshProgress() {
        currentStep = getCurrentStep();
        maxCount = getCountCounter().getValue();
        // maxStep becomes the cost of the current step's milestone, e.g. 50 when step 2 costs 50,
        // and getMilestone substitutes another milestone when no step matches exactly.
        maxStep = getMilestone(currentStep).cost;
    }


    public static RewardGroup copyRewards(RewardGroup source) {
        var copy = new RewardGroup();
        for (int i = 0 ; i < source.items.size ; i ++){
            copy.add((RewardItem) source.items.get(i));
        }
        return copy;
    }

    /**
     * Create counter preferences on construction.
     */
    protected void createCounters() {
        stepCounter = new IntPref("step", batch);
        countCounter = new IntPref("count", batch);
    }

    public boolean isFinished() {
        // Steps count from 1, so with 10 milestones the activity counts as finished once the
        // stored step reaches 11.
        return stepCounter.getValue() > milestones.size;
    }

    public boolean isActive() {
        var now = System.currentTimeMillis();
        // Open from startTime inclusive to the end time exclusive, and only while the last reward
        // is unclaimed and level 21 has been passed.
        return startTime <= now && now < getOutTime()
                && !CollectionPreferences.isLastRewardClaimed()
                && LevelManager.isLevelPassed(21);
    }


    public void setPreviousCount(int previousCount) {
        this.previousCount = previousCount;
    }

    public void setPreviousStep(int previousStep) {
        this.previousStep = previousStep;
    }

    public void setPreviousMaxStep(int previousMaxStep){
        this.previousMaxStep = previousMaxStep;
    }

    public void setStep(int step) {
        stepCounter.setValue(step);
    }


    /**
     * Each call starts with empty rewards and gainedItems. With step 1 costing 50, step 2 costing
     * 100 and a count of 130, the first pass records (130, 50, 1), leaves 80 and stores step 2;
     * the next check finds 80 below 100 and stops.
     */
    public void collectRewards() {
        clearRewards();
        refreshProgress();
        while (countCounter.getValue() >= getMilestone(getCurrentStep()).cost) {
            var step = getCurrentStep();
            var milestone = getMilestone(step);
            var gainedItem = new Vector3();
            gainedItem.x = countCounter.getValue();
            countCounter.increment(-milestone.cost);
            var items = milestone.rewards.items;
            for (int i = 0; i < items.size; i++) {
                rewards.add((RewardItem) items.get(i));
            }

            gainedItem.y = milestone.cost;
            gainedItem.z = step;
            gainedItems.add(gainedItem);
            // The last reward is marked as waiting to be claimed only when the milestone just paid
            // is the final step.
            CollectionPreferences.setLastRewardWaitForClaim(step == milestones.size);
            step++;
            // Past the final milestone the loop exits before saving, so this method never stores a
            // step beyond the milestone count.
            if (step > milestones.size) {
                break;
            }
            setStep(step);
        }
    }

    @Override
    public int getId() {
        return typeId;
    }

    @Override
    public void clearData() {
        batch.clear();
        batch.flush();
    }

    @Override
    public boolean isActiveAt(long time) {
        // Same time window as isActive, but without the check on whether the last reward was
        // claimed.
        return startTime <= time && time < getOutTime()
                && LevelManager.isLevelPassed(21);
    }

    @Override
    public int getDataVersion() {
        return 1;
    }

    @Override
    public void setHintEnded() {

    }

    @Override
    public boolean isHintEnded() {
        return false;
    }

    @Override
    public long getOutTime() {
        return endTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void clearBatch() {
        batch.clear();
        batch.flush();
    }

    protected abstract void loadRewards();


    /**
     * Clear rewards group.
     */
    public void clearRewards() {
        rewards.items.clear();
        gainedItems.clear();
    }

    public String getRemainingTimeText() {
        // 返回距离截止时间的毫秒数
        long remainingTime = getOutTime() - System.currentTimeMillis();
        // 将毫秒数转换为格式化的时间字符串
        return TimeFormat.format(remainingTime);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getPreviousCount() {
        return previousCount;
    }

    public int getPreviousStep() {
        return previousStep;
    }

    public List<Vector3> getGainedItems(){
        return gainedItems;
    }

    public RewardGroup getRewards() {
        return rewards;
    }

    public IntPref getCountCounter(){
        return countCounter;
    }

    public int getCurrentStep() {
        // An unset step reads as the first step through the fallback value 1.
        return stepCounter.getValueOr(1);
    }

    /**
     * A step above the highest id gets the highest milestone; any other miss, such as step 0 or a
     * gap, gets the first array entry. With steps 1 to 5, step 7 yields step 5 and step 0 yields
     * milestones.get(0).
     */
    public Milestone<CollectActivity> getMilestone(int step) {
        //尝试从 milestones 数组中获取当前 step 的 Milestone
        for (Milestone<CollectActivity> milestone : milestones) {
            if (milestone.step == step) {
                return milestone;
            }
        }
        var maxMilestoneId = getMaxMilestoneId();
        var maxId = maxMilestoneId.orElse(0);
        if(maxMilestoneId.isPresent() && step > maxId)
        {
            for (Milestone<CollectActivity> milestone : milestones) {
                if (milestone.step == maxId) {
                    return milestone;

                }
            }
        }
        return milestones.get(0);
    }

    public Array<Milestone<CollectActivity>> getMilestones(){
        return milestones;
    }

    public Optional<Integer> getMaxMilestoneId() {
        // Reduces the step fields to their maximum; an empty list gives an empty Optional, which
        // getMilestone treats as 0.
        return Arrays.stream((Milestone[]) milestones.toArray(Milestone.class))
                .map(m -> m.step)
                .reduce((id1, id2) -> id1 > id2 ? id1 : id2);
    }


}
