/*
 * Serves the home pager's prebuilt channel fragments and titles from the lists given at
 * construction, without copying them, so the page count and titles follow later changes to those
 * lists. Both lists must have the same length, because getPageTitle reads titles at the page
 * position.
 */
package com.app.micaihu.view.main.pager;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

// 该适配器用于创建HomeFragment视图中ViewPager内视图
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    @SuppressLint("WrongConstant")
    public ChannelPagerAdapter(@NonNull FragmentManager fm,
                               List<Fragment> fragments,
                               List<String> titles) {
        // A behavior value of 1 is the library's resume-only-current-fragment mode: only the
        // visible page is resumed, and the others stay started.
        super(fm, 1);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
