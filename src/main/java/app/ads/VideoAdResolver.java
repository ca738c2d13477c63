/*
 * Reports whether the AppLovinAd given as the first element of args is a video ad. The result is
 * boxed as a Boolean because resolve returns an Object.
 */
package app.ads;

import com.applovin.sdk.AppLovinAd;

import java.util.ArrayList;

public final class VideoAdResolver implements ArgsFunction {

  public final AppLovinSource videoSource;

  public VideoAdResolver(AppLovinSource videoSource) {
    this.videoSource = videoSource;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    AppLovinSource videoSource = this.videoSource;
    AppLovinAd appLovinAd = (AppLovinAd) args.get(0);
    videoSource.getClass();
    return Boolean.valueOf(appLovinAd.isVideoAd());
  }
}
