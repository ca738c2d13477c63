package task;

import events.EventCallback;

/**
 * 步骤确认任务
 */
public interface Confirmable {
    /** 确认，继续后面的步骤 */
    void confirm();

    /** @return 步骤能否取消执行 */
    boolean isCancelable();

    /**
     * 设置确认时调用的回调
     * @param callback 确认时以true调用
     */
    void setCallback(EventCallback<Boolean> callback);

    /** 任务标签 */
    String[] getTags();
}
