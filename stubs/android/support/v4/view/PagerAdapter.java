/*
 * Stand-in for the support library's android.support.v4.view.PagerAdapter, written for this
 * project. setPrimaryItem and onPageSelected(int) (the page-selected call) are
 * both made by ViewPager when a page becomes the current one.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem");
    }

    public void destroyItem(ViewGroup container, int position, Object object) { }

    public void setPrimaryItem(ViewGroup container, int position, Object object) { }

    public void onPageSelected(int position) { }
}
