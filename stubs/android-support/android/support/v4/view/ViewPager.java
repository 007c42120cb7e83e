package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's ViewPager: no swiping, no scrolling animation and no
 * off-screen pages. Exactly one page, the current item, is shown; it fills the pager.
 * setAdapter shows page 0, setCurrentItem(int) takes the shown page down and shows the new one.
 */
public class ViewPager extends ViewGroup {
    private PagerAdapter mAdapter;
    private int mCurItem;
    private Object mCurObject;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null && mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
        }
        mAdapter = adapter;
        mCurItem = 0;
        mCurObject = null;
        if (adapter != null && adapter.getCount() > 0) {
            mCurObject = adapter.instantiateItem(this, 0);
        }
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && mCurObject != null) {
            return;
        }
        if (mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
        }
        mCurItem = item;
        mCurObject = mAdapter.instantiateItem(this, item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // With no height given (e.g. inside a list row) the pager takes the height of its page.
        boolean fixedHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    fixedHeight ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
            // The support library's ViewPager never takes its height from its pages; this stub
            // does when the height is unspecified.
            if (!fixedHeight) {
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
