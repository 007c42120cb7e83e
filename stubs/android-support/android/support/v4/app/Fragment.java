package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment. Its FragmentManager (the host FragmentActivity's)
 * drives it through onAttach, onCreate, onCreateView, onStart, onResume and back down through
 * onPause, onStop, onDestroy, onDetach. No saved state, no child fragments, no back stack.
 * requestPermissions goes through the host activity, which routes the result back to this
 * fragment's onRequestPermissionsResult. onActivityResult is never called by the host: no
 * fragment starts an activity for a result.
 */
public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int STARTED = 2;
    static final int RESUMED = 3;

    int mState = INITIALIZING;
    // Kept after onDetach, so code that runs right after its own fragment was replaced (the
    // commit is synchronous) still has its activity and context.
    FragmentActivity mActivity;
    Bundle mArguments;
    int mContainerId;
    ViewGroup mContainer;
    String mTag;
    View mView;

    public Fragment() {
    }

    /**
     * Unlike the support library, which gives null once the fragment is detached, this keeps
     * returning the last host activity.
     */
    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** Always null: there are no child fragments. */
    public final Fragment getParentFragment() {
        return null;
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        mActivity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
