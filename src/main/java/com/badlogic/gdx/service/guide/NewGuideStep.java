/*
 * One tutorial step: what to focus on, the mask size, the label text and its size, and whether a
 * press fires at the focused balls. ConfigGuide reads each field once, when the step is shown.
 */
package com.badlogic.gdx.service.guide;

import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;
import java.util.List;

/**
 * 见 {@link NewGuideConfig}
 */
public class NewGuideStep implements Serializable {

    /**
     * 轨道上被聚焦的小球位置（从轨道末尾数起）
     */
    private List<Integer> focusBallIndexes;
    /**
     * 聚焦的模块id：500为轨道上的两颗小球，1001为能量瓶
     */
    private int focusId;
    /**
     * 聚焦区域大小
     */
    private Vector2 focusSize;

    /**
     * Label text for the step.
     */
    private String description;
    /**
     * Its x and y are passed as the label's size arguments to LabelFactory.createBoldSizedLabel.
     */
    private Vector2 descriptionSize;
    /**
     * 点击时是否向聚焦的小球发射
     */
    private boolean isOnClickEnabled;

    public String getDescription() {
        return description;
    }

    public Vector2 getDescriptionSize() {
        return descriptionSize;
    }

    /**
     * ConfigGuide reads entries 0 and 1 when focusId is 500. Index 0 is the last ball in the
     * path's list.
     */
    public List<Integer> getFocusBallIndexes() {
        return focusBallIndexes;
    }

    public int getFocusId() {
        return focusId;
    }

    /**
     * Its x and y become the mask rectangle's width and height.
     */
    public Vector2 getFocusSize() {
        return focusSize;
    }

    /**
     * Firing also needs a non-empty focusBallIndexes list. The mask and label are removed whether
     * or not a shot is fired.
     */
    public boolean isOnClickEnabled() {
        return isOnClickEnabled;
    }

    @Override
    public String toString() {
        return "NewGuideConfig.NewGuideStep(" +
                "isOnClickEnabled=" + isOnClickEnabled() +
                ", focusBallIndexes=" + getFocusBallIndexes() +
                ", focusId=" + getFocusId() +
                ", focusSize=" + getFocusSize() +
                ", description=" + getDescription() +
                ", descriptionSize=" + getDescriptionSize() +
                ")";
    }
}
