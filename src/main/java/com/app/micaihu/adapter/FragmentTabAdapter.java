/*
 * Serves a fixed list of fragments to a ViewPager, with page titles taken from an optional
 * parallel list.
 */
package com.app.micaihu.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 返回每一页顶部的标题。
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Without a titles list, it falls back to the default title from FragmentPagerAdapter.
        if (titles == null)
            return super.getPageTitle(position);
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments,
                              List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged treat every existing page as removed,
        // so the ViewPager rebuilds its pages.
        return POSITION_NONE;
    }


}
