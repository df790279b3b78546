/*
 * Fragment pager adapter that also keeps a registry mapping each position to its fragment as a
 * ScrollTabHolder; PageChangeListener reads this registry when a page is selected. Every fragment
 * passed in must implement ScrollTabHolder, or the cast in instantiateItem throws
 * ClassCastException.
 */
package com.app.utils.scroll;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.collection.SparseArrayCompat;

import java.util.List;

/**
 * 类描述： 设置标签页adapter
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments;

    private SparseArrayCompat<ScrollTabHolder> scrollHolders;

    private int fragmentCount;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        fragments = fragmentList;
        scrollHolders = new SparseArrayCompat<>();
        fragmentCount = fragmentList.size();
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollHolders() {
        return scrollHolders;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {//记录每个位置的ScrollTabHolder
        Object obj = super.instantiateItem(container, position);
        // Re-registered each time the pager instantiates or reattaches the page, replacing the
        // earlier entry for that position.
        scrollHolders.put(position, (ScrollTabHolder) obj);
        return obj;
    }

    //刷新Fragment
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed and
        // resolve it again.
        return POSITION_NONE;
    }
}
