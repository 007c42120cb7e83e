package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the support library's FragmentTransaction: replace(containerId, fragment) and
 * add(fragment, tag), carried out in order by commit() / commitAllowingStateLoss() at once (not
 * posted). replace takes down every fragment in that container, then adds the new one with its
 * view in the container found by id in the activity. setCustomAnimations is accepted and ignored.
 * No back stack.
 */
public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();

    private static class Op {
        int containerId;
        Fragment fragment;
        String tag;
    }

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        Op op = new Op();
        op.containerId = containerViewId;
        op.fragment = fragment;
        mOps.add(op);
        return this;
    }

    /** Adds a fragment without a view container. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        Op op = new Op();
        op.fragment = fragment;
        op.tag = tag;
        mOps.add(op);
        return this;
    }

    public int commit() {
        // A second commit runs the ops again; the support library throws IllegalStateException
        // instead.
        for (Op op : mOps) {
            ViewGroup container = null;
            if (op.containerId != 0) {
                container = mManager.mActivity.findViewById(op.containerId);
                if (container == null) {
                    throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(op.containerId));
                }
                for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                    if (old.mContainerId == op.containerId) {
                        mManager.removeFragment(old);
                    }
                }
            }
            op.fragment.mContainerId = op.containerId;
            mManager.addFragment(op.fragment, container, op.tag);
        }
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
