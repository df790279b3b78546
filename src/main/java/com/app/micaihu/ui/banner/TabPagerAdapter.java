/*
 * Supplies a pager with fragments and their tab titles, taken from a list and an array passed in
 * at construction. The page count comes from the fragment list alone, and a null list gives zero
 * pages.
 */
package com.app.micaihu.ui.banner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带页签标题的 Fragment 页面适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;
	private final String[] titles;

	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing titles array, or one shorter than the list, yields an empty title instead of
		// throwing.
		if (titles == null || position >= titles.length) {
			return "";
		}
		return titles[position];
	}
}
