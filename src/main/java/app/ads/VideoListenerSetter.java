/*
 * Sets a video playback listener on an interstitial ad dialog: argument 0 is the dialog, argument
 * 1 the listener, cast in that order. The call always returns null.
 */
package app.ads;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.ArrayList;

public final class VideoListenerSetter implements ArgsFunction {

    public final AppLovinSource appLovinSource;

    public VideoListenerSetter(AppLovinSource appLovinSource) {
        this.appLovinSource = appLovinSource;
    }

    @Override public final Object invoke(ArrayList args, CallContext ctx) {
        AppLovinInterstitialAdDialog dialog = (AppLovinInterstitialAdDialog) args.get(0);
        AppLovinAdVideoPlaybackListener listener = (AppLovinAdVideoPlaybackListener) args.get(1);
        dialog.setAdVideoPlaybackListener(listener);
        return null;
    }

}
