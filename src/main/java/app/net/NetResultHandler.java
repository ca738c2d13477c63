/*
 * Moves network callbacks onto the libGDX application thread. Each callback stores its outcome in
 * fields and posts the handler itself. run then calls the subclass's onResult with the typed
 * result on success, and onFailed on any other state. For a failure it also traces the cause.
 */
package app.net;

import app.network.NetCallback;
import app.network.RequestError;

import com.badlogic.gdx.Gdx;

import app.facebook.TokenData;

import app.util2.Log;

/** 请求处理 */
public abstract class NetResultHandler<T extends TokenData> implements NetCallback<T>, Runnable {

    public NetResultHandler(String tag){
        this.tag = tag;
    }

    public abstract void onResult(T data);

    public abstract void onFailed();

    public enum NetState {Success,Error,Faild,Cancel};
    protected String tag;
    protected NetState state;
    protected Throwable throwable;
    protected RequestError error;
    protected T result;

    @Override
    public void onSuccess(T success) {
        this.state = NetState.Success;
        this.result = success;
        // postRunnable defers run to the application thread, so onResult and onFailed run there
        // rather than on the caller's thread.
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onFailure(Throwable t) {
        this.state = NetState.Faild;
        this.throwable = t;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onError(RequestError error) {
        this.state = NetState.Error;
        this.error = error;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void run() {
        try{
            if (state == NetState.Success){
                onResult(result);
            }else{
                // onFailed takes no argument, so a subclass that needs the cause must read the
                // protected error or throwable field; the switch below only traces it.
                onFailed();
                switch (state){
                    case Error: {
                        if (error != null){
                            Log.trace("NetResultPostRun", "Faild: error[",error.getMessage(),"]");
                        }else{
                            Log.trace("NetResultPostRun", "Faild: error[NULL]");
                        }
                        break;
                    }
                    case Faild:
                        Log.trace("NetResultPostRun", "Faild: faild[",throwable ,"]");
                        break;
                    case Cancel :
                        Log.trace("NetResultPostRun", "Faild: Cancel");
                        break;
                    default : break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
