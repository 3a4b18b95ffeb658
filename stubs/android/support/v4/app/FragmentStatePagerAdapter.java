// Stand-in for android.support.v4.app.FragmentStatePagerAdapter (support library): puts each page's fragment into
// the ViewPager through the (framework) FragmentManager, committed at the end of each update; the pager gets a
// generated id when it has none.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private final SparseArray<Fragment> mFragments = new SparseArray<>();
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FragmentStatePagerAdapter(FragmentManager fm) { mFragmentManager = fm; }

    public abstract Fragment getItem(int position);

    /**
     * A pager with no id gets a generated one here, unlike the support library, which throws
     * IllegalStateException.
     */
    @Override public void startUpdate(ViewGroup container) { if (container.getId() == View.NO_ID) container.setId(View.generateViewId()); }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = mFragments.get(position);
        if (f != null) return f;
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();
        f = getItem(position);
        f.setMenuVisibility(false);
        f.setUserVisibleHint(false);
        mFragments.put(position, f);
        mCurTransaction.add(container.getId(), f);
        return f;
    }

    /**
     * Drops the fragment without saving its state, unlike the support library, which keeps the
     * saved state of each destroyed page and restores it when that page is instantiated again.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();
        mFragments.remove(position);
        mCurTransaction.remove((Fragment) object);
        if (object == mCurrentPrimaryItem) mCurrentPrimaryItem = null;
    }

    @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f == mCurrentPrimaryItem) return;
        if (mCurrentPrimaryItem != null) {
            mCurrentPrimaryItem.setMenuVisibility(false);
            mCurrentPrimaryItem.setUserVisibleHint(false);
        }
        if (f != null) {
            f.setMenuVisibility(true);
            f.setUserVisibleHint(true);
        }
        mCurrentPrimaryItem = f;
    }

    @Override public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            FragmentTransaction t = mCurTransaction;
            mCurTransaction = null;
            if (!mFragmentManager.isDestroyed()) t.commitNowAllowingStateLoss();
        }
    }

    @Override public boolean isViewFromObject(View view, Object object) { return ((Fragment) object).getView() == view; }
}
