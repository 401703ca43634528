/*
 * Stand-in for the support library's android.support.v4.view.ViewPager, written for this project:
 * a frame that shows the adapter's current page (no swiping between pages).
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int current = -1;
    private Object currentItem;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = -1;
        currentItem = null;
        // Like the real pager before its first layout, no page is made yet: a setCurrentItem that
        // follows picks the first page shown; without one, page 0 is shown once the UI thread
        // turns.
        if (adapter != null && adapter.getCount() > 0) {
            final PagerAdapter set = adapter;
            post(new Runnable() {
                @Override
                public void run() {
                    if (ViewPager.this.adapter == set && current < 0) {
                        setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Pages beside the current one to keep created. This stand-in creates only the page shown, so
     * the limit is just kept.
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return Math.max(current, 0);
    }

    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) {
            return;
        }
        if (currentItem != null) {
            adapter.destroyItem(this, current, currentItem);
        }
        current = item;
        currentItem = adapter.instantiateItem(this, item);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, currentItem) ? VISIBLE : GONE);
        }
        adapter.setPrimaryItem(this, item, currentItem);
        adapter.onPageSelected(item);
    }
}
