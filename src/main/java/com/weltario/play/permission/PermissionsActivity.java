/*
 * Requests a single runtime permission from a transparent activity and reports the outcome through
 * the SDK's permission callback. Callers start it with the static startActivityForResult, which
 * puts the permission name in an intent extra; onCreate throws if that extra is missing. Each
 * resume checks the permission with PermissionsChecker. If the permission is already held, the
 * activity sets the result, calls onAgree and finishes; otherwise it asks the system. The system's
 * answer arrives in onRequestPermissionsResult, which calls onAgree or onRefused and finishes. The
 * isRequireCheck flag keeps the resume that follows a refusal from asking again.
 */
package com.weltario.play.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.LinearLayout;

import com.weltario.play.support.NutsGameSDK;

/**
 * 透明的用于申请和检查运行时权限的Activity
 */
public class PermissionsActivity extends Activity {

    /**
     * Result code passed to setResult when the permission is held.
     */
    public static final int PERMISSIONS_GRANTED = 0;

    private static final int PERMISSION_REQUEST_CODE = 1; // 权限请求码
    static final String EXTRA_PERMISSIONS = "com.weltario.play.permission.extra_permission"; // 权限参数

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private boolean isRequireCheck; // 是否需要系统权限检测

    private String mPermissoin;

    /**
     * The single permission name is stored under EXTRA_PERMISSIONS. The caller's requestCode comes
     * back with the result, and no options bundle is passed.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String permission) {

        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permission);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mPermissionsChecker = new PermissionsChecker(this);
        // Starts true so that the first onResume after creation performs the check.
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            // The name is reread from the intent on each check and kept in mPermissoin so that the
            // result handler can match the returned entry against it.
            mPermissoin = getPermisson();
            if (mPermissionsChecker.lacksPermission(mPermissoin)) {
                requestPermissions(mPermissoin); // 请求权限
            } else {
                PermissionsGranted(); // 全部权限通过
            }
        } else {
            isRequireCheck = true;
        }
    }

    public String getPermisson() {
        return getIntent().getStringExtra(EXTRA_PERMISSIONS);
    }

    // 请求权限兼容低版本
    private void requestPermissions(String permission) {
        Log.d("PermissionsChecker:", "requestPermissions");
        // Asked as a one-element array with PERMISSION_REQUEST_CODE; the answer arrives in
        // onRequestPermissionsResult with that code.
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    // 全部权限均已获取
    private void PermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        NutsGameSDK.getNutsPermissionCallback().onAgree();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("PermissionsChecker:", "requestCode:" + requestCode);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    // Each returned entry is handled on its own: the requested name with a granted
                    // result leads to onAgree and finish, and anything else leads to onRefused.
                    // With one permission requested there is one entry, so exactly one callback
                    // fires. An empty array, which the system returns when the request is
                    // interrupted, fires neither and leaves the activity open.
                    if (permissions[i].equals(mPermissoin) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isRequireCheck = true;
                        PermissionsGranted();
                    } else {
                        NutsGameSDK.getNutsPermissionCallback().onRefused();
                        // Set to false so that the onResume arriving after the dialog closes only
                        // resets the flag instead of prompting again.
                        isRequireCheck = false;
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Returns false at the first denied entry; an empty array yields true.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
