package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the support library's FragmentManager: keeps the fragments added to one
 * FragmentActivity and moves each to the activity's lifecycle state (created, started, resumed)
 * as it is added and as the activity moves. A fragment that is added gets its view from
 * onCreateView put into its container; a fragment that is removed is taken down (pause, stop, view
 * removed, destroy, detach). All of this is synchronous.
 */
public class FragmentManager {
    final FragmentActivity mActivity;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    private int mState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    /** Adds {@code f}; its view (if any) goes into {@code container} (may be null). */
    void addFragment(Fragment f, ViewGroup container, String tag) {
        f.mContainer = container;
        f.mTag = tag;
        mAdded.add(f);
        moveToState(f, mState);
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        moveToState(f, Fragment.INITIALIZING);
    }

    /** Called by the activity's lifecycle methods. */
    void dispatchState(int state) {
        mState = state;
        // A copy, since a fragment's callback may replace fragments while this runs.
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (mAdded.contains(f)) {
                moveToState(f, state);
            }
        }
    }

    private void moveToState(Fragment f, int state) {
        if (f.mState < Fragment.CREATED && state >= Fragment.CREATED) {
            f.mActivity = mActivity;
            f.mState = Fragment.CREATED;
            f.onAttach(mActivity);
            f.onCreate(null);
            // Unlike the support library, this stub never calls onViewCreated, onActivityCreated
            // or onDestroyView.
            f.mView = f.onCreateView(mActivity.getLayoutInflater(), f.mContainer, null);
            if (f.mView != null && f.mContainer != null) {
                f.mContainer.addView(f.mView);
            }
        }
        if (f.mState < Fragment.STARTED && state >= Fragment.STARTED) {
            f.mState = Fragment.STARTED;
            f.onStart();
        }
        if (f.mState < Fragment.RESUMED && state >= Fragment.RESUMED) {
            f.mState = Fragment.RESUMED;
            f.onResume();
        }
        if (f.mState > Fragment.STARTED && state <= Fragment.STARTED) {
            f.mState = Fragment.STARTED;
            f.onPause();
        }
        if (f.mState > Fragment.CREATED && state <= Fragment.CREATED) {
            f.mState = Fragment.CREATED;
            f.onStop();
        }
        if (f.mState > Fragment.INITIALIZING && state <= Fragment.INITIALIZING) {
            f.mState = Fragment.INITIALIZING;
            if (f.mView != null && f.mContainer != null) {
                f.mContainer.removeView(f.mView);
            }
            f.mView = null;
            f.onDestroy();
            f.onDetach();
        }
    }
}
