package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the support library's ActivityCompat: startActivityForResult and
 * requestPermissions, handed on to the platform Activity (API 23+). The permission result arrives
 * in the activity's own onRequestPermissionsResult.
 */
public class ActivityCompat {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Unlike the support library, this has no fallback that answers older platforms from already
     * granted permissions.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
