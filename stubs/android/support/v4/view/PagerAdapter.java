// Stand-in for android.support.v4.view.PagerAdapter (support library): supplies a ViewPager's pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private Runnable mViewPagerObserver;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) {}

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {}

    public void finishUpdate(ViewGroup container) {}

    public CharSequence getPageTitle(int position) { return null; }

    /**
     * Runs only the pager observer; the support library also notifies DataSetObservers registered
     * on the adapter.
     */
    public void notifyDataSetChanged() { if (mViewPagerObserver != null) mViewPagerObserver.run(); }

    void setViewPagerObserver(Runnable observer) { mViewPagerObserver = observer; }
}
