/*
 * Names the four kinds of ad; each one picks its own image file name.
 */
package ads;

public enum AdType {
    fullAd, iconAd ,bannerAd, nativeAd
}
