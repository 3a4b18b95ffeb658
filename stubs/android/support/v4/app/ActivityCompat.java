// Stand-in for android.support.v4.app.ActivityCompat (support library): runtime permissions through the framework
// Activity (checkSelfPermission is inherited from ContextCompat, as in the real class).
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {}

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No pre-API-23 fallback, unlike the real class.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
