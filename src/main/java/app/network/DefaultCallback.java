/*
 * No-op Callback to extend when only some outcomes matter; onCancel is an extra hook outside the
 * Callback interface.
 */
package app.network;

/**
 * 默认什么都不处理的回调
 */

public class DefaultCallback<T extends ApiResult> implements Callback<T> {

    public void onCancel() {

    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onError(RequestError requestError) {

    }

    @Override
    public void onFail(Throwable failure) {

    }
}
