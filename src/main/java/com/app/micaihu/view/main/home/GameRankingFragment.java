/*
 * Builds a three-tab ranking screen with one VideoRankListFragment per title, each given a
 * different "parameter1" argument, inside a ViewPager that the SlidingTabLayout follows. The root
 * view is inflated once and kept, so the pages and adapter are created only once per fragment
 * instance.
 */
package com.app.micaihu.view.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.ui.banner.TabPagerAdapter;
import com.app.micaihu.base.BaseFragment;
import com.app.utils.stickheaderview.tab.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 榜单
 */
public class GameRankingFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles are read from string resources through the application instance when the fragment
     * object is built. Their count decides how many pages setupPages creates, and their order
     * lines up with the argument codes 1, 2 and 3.
     */
    private String[] titles = new String[]{
            AppApplication.getInstance().getString(R.string.video_rank_comment)
            , AppApplication.getInstance().getString(R.string.video_rank_hot),
            AppApplication.getInstance().getString(R.string.video_rank_month)
    };
    private int currentPage;
    private SlidingTabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView means a recreated view keeps the pages already set up instead of
        // getting a second adapter and a second set of child fragments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gameranking, null);
            viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.navig_tab);
            setupPages();
        }
        return rootView;
    }

    private void setupPages() {
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            VideoRankListFragment fragment = new VideoRankListFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                //评论榜 1
                bundle.putString("parameter1", "1");
            } else if (i == 1) {
                //热门榜 2
                bundle.putString("parameter1", "2");
            } else if (i == 2) {
                //每月
                bundle.putString("parameter1", "3");
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (3 here) keeps every page alive while swiping, so no
        // list is rebuilt when the user returns to it.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
        // Selecting page 0 on both the pager and the tab strip opens the screen on the first tab
        // with its indicator in step.
        viewPager.setCurrentItem(0);
        tabLayout.setTabSelected(0);
    }
}
