/*
 * Moves callback outcomes onto the render thread: each on* method records a status and payload in
 * public fields, then posts this task with Gdx.app.postRunnable, and run sends the outcome to
 * handleResult or handleFailure.
 */
package app.network;

import com.badlogic.gdx.Gdx;

/**
 * Callback的runnable类, 使大部分情况下回调代码都能在主线程运行
 */

public abstract class CallbackTask<T extends ApiResult> implements Callback<T>, Runnable {

    public enum RequestStatus {
        SUCCESS,ERROR,FAILED,CANCEL
       }

    /**
     * Set before posting, because run picks its branch from it: SUCCESS goes to handleResult,
     * while ERROR, FAILED, CANCEL or null go to handleFailure, which reads error or failure.
     */
    public RequestStatus status;
    public T result;
    public String tag;
    public RequestError error;
    public Throwable failure;


    public CallbackTask(String tag) {
        this.tag = tag;
    }

    @Override
    public void onError(RequestError requestError) {
        status = RequestStatus.ERROR;
        error = requestError;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onFail(Throwable failure) {
        status = RequestStatus.FAILED;
        this.failure = failure;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onSuccess(T result) {
        status = RequestStatus.SUCCESS;
        this.result = result;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void run() {
        // Exceptions from either handler are printed rather than thrown into the render loop.
        try {
            if (status ==RequestStatus.SUCCESS){
                handleResult(result);
            }else {
                handleFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 这个方法在Render中执行, 所以外部不要处理一些需要长时间的操作
     */
    public abstract void handleResult(T result);

    public abstract void handleFailure();

}
