package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter: the page shown by the ViewPager is the
 * fragment getItem(position) returns, added through the FragmentManager with its view inside the
 * pager; the page taken down is removed from the FragmentManager (the same instance may be added
 * again later and is then created anew).
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        mFragmentManager.addFragment(fragment, container, null);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The support library detaches, not removes, the fragment here.
        mFragmentManager.removeFragment((Fragment) object);
    }
}
