package layout;

import android.app.Activity;

/** Stands in for the ad SDK's banner layout: the banner height, as set and as scaled to the screen. */
public class AdLayout {
    public static int baseHeight;
    public static int scaledHeight;

    /** The banner height in pixels for the activity's screen density. */
    public static int computeHeight(Activity activity) {
        return (int) (baseHeight * activity.getResources().getDisplayMetrics().density);
    }
}
