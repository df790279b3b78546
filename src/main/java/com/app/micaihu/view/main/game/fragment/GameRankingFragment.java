/*
 * Hosts three ranking tabs in a ViewPager under a sliding tab strip, each a RankListFragment told
 * which ranking to load through its parameter1 argument ("1", "2" or "3"). The root view is built
 * once and returned again on later onCreateView calls. The selected page index is tracked, so a
 * message with what == 1 sent to refreshHandler refreshes the adapter of the tab currently shown.
 */
package com.app.micaihu.view.main.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseFragment;
import com.app.micaihu.ui.banner.TabPagerAdapter;
import com.app.utils.stickheaderview.tab.SlidingTabLayout;

import java.util.ArrayList;

public class GameRankingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Titles are read from application resources when the fragment is constructed, so the
     * application instance must already exist; their count sets the number of tabs.
     */
    private String[] tabTitles = {AppApplication.getInstance().getString(R.string.game_rank_popul),
            AppApplication.getInstance().getString(R.string.game_rank_new),
            AppApplication.getInstance().getString(R.string.game_rank_month)};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int currentPosition;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // currentPosition indexes fragments directly, so it must stay within the three
                    // tabs.
                    RankListFragment fragment = (RankListFragment) fragments.get(currentPosition);
                    if (fragment != null)
                        fragment.refreshAdapter();
                    break;
                default:
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the pager and its child fragments when the view is requested
        // again, instead of rebuilding the tabs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gameranking, null);
            viewPager = rootView.findViewById(R.id.mViewPager);
            tabLayout = rootView.findViewById(R.id.navig_tab);
            initTabs();
        }
        return rootView;
    }

    /**
     * 初始化tab页
     */
    private void initTabs() {
        fragments.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            RankListFragment fragment = new RankListFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putString("parameter1", "1");
            } else if (i == 1) {
                bundle.putString("parameter1", "2");
            } else if (i == 2) {
                bundle.putString("parameter1", "3");
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        TabPagerAdapter tabPageAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(tabPageAdapter);
        // The offscreen limit equals the tab count, so every ranking page stays alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
        // Page changes reach onPageSelected through the tab strip's listener, which keeps
        // currentPosition up to date.
        tabLayout.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        tabLayout.setTabSelected(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        selectPage(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        selectPage(currentPosition);
    }

    private void selectPage(int pos) {
    }
}
