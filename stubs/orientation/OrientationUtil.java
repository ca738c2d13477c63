package orientation;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stands in for the SDK helper that reads the app key and the version code of the app. */
public class OrientationUtil {
    /** The app key the billing library is set up with; none here. */
    public static String getAppKey(Context context) {
        return "";
    }

    public static int readVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
