/*
 * Confirmable that is never cancelable and whose confirm passes true to the callback stored by
 * setCallback, so setCallback must be called before confirm. The tags array is returned as passed.
 */
package task;

import events.EventCallback;

/**
 * 默认的确认任务
 */
public class DefaultConfirmable implements Confirmable {
    private final String[] tags;
    private EventCallback<Boolean> callback;

    public DefaultConfirmable(String[] tags) {
        this.tags = tags;
    }

    @Override
    public void confirm() {
        callback.call(true);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void setCallback(EventCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public String[] getTags() {
        return tags;
    }
}
