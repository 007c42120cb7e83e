/*
 * Asks the given activity for the READ_PHONE_STATE permission when it has not been granted yet.
 */
package com.weltario.play.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class CheckPermission {
    private Activity mActivity;
    protected static final int REQUEST_CODE_ASK_CALL_PHONE = 100026;
    public CheckPermission(Activity mActivity){
      this.  mActivity = mActivity;
    }

    /**
     * 判断权限；
     */
    public void checkSDKPermission() {
        int READ_PHONE_STATEPermission = 0;
        int sendSmsPermission = 0;
        // Runtime checks exist only from API 23; on older versions permissions are granted at
        // install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            READ_PHONE_STATEPermission = mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            sendSmsPermission = mActivity.checkSelfPermission(Manifest.permission.SEND_SMS);

            if (READ_PHONE_STATEPermission != PackageManager.PERMISSION_GRANTED) {
                // The user's answer arrives in the activity's onRequestPermissionsResult with
                // request code 100026.
                mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_CALL_PHONE);
            }
        }
    }
}
