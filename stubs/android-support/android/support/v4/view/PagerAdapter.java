package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter: the page count plus the two calls ViewPager
 * makes to show a page (instantiateItem) and take it down again (destroyItem).
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Puts page {@code position} into {@code container}; returns the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes down the page that instantiateItem returned as {@code object}. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
