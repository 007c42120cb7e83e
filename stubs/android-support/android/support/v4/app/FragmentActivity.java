package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for the support library's FragmentActivity: a plain Activity with one FragmentManager
 * (getSupportFragmentManager). Its onCreate/onStart/onResume/onPause/onStop/onDestroy move the
 * added fragments along. A permission request made by a fragment goes out under the fragment's
 * own request code and its result is handed to that fragment; other results (and every
 * onActivityResult) stay with the activity.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);
    private final HashMap<Integer, Fragment> mPermissionRequests = new HashMap<>();

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchState(Fragment.INITIALIZING);
    }

    /**
     * The support library tags the fragment in the code's upper bits. Here an equal code replaces
     * an earlier request.
     */
    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        mPermissionRequests.put(requestCode, fragment);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = mPermissionRequests.remove(requestCode);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
