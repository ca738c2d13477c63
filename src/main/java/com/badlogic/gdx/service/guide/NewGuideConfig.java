/*
 * Serializable settings for one tutorial: its id, level, launcher and rail ball ids, and ordered
 * steps. The getters return the stored lists themselves, not copies. ConfigGuide treats a null
 * list the same as an empty one.
 */
package com.badlogic.gdx.service.guide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导配置
 */
public class NewGuideConfig implements Serializable {
    /**
     * 引导项目的id
     */
    private int uniqueId;

    private int level;
    /**
     * 发射器上的小球，0位置是当前球，1位置是下一个球
     */
    private ArrayList<Integer> launcherBallIds;
    /**
     * 轨道上的小球
     */
    private ArrayList<Integer> railBallIds;

    /**
     * 这次引导的步骤列表
     */
    private ArrayList<NewGuideStep> steps;

    /**
     * Position 0 replaces the current ball and position 1 the next one.
     */
    public List<Integer> getLauncherBallIds() {
        return launcherBallIds;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Codes passed to BallFactory.createByCode, in rail order.
     */
    public List<Integer> getRailBallIds() {
        return railBallIds;
    }

    /**
     * Walked by index. Null or empty means no step is shown.
     */
    public List<NewGuideStep> getSteps() {
        return steps;
    }

    /**
     * Passed to finishGuide. A value of 1001 also triggers energy setup in ConfigGuide.
     */
    public int getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "NewGuideConfig(" +
                "uniqueId=" + getUniqueId() +
                ", level=" + getLevel() +
                ", launcherBallIds=" + getLauncherBallIds() +
                ", railBallIds=" + getRailBallIds() +
                ", steps=" + getSteps() +
                ")";
    }
}
