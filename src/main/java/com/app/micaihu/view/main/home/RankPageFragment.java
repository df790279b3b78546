/*
 * Hosts the ranking tabs: a video ranking list and a news list always, plus a game ranking list
 * when the stored isGameShow preference is true, with a title array built to match. The fragment
 * listens on the default EventBus from onCreate until onDestroy. Together with onResume, that
 * listener shows the download-centre dot while GameDownloadManager.downloadCounter is above zero.
 * A game button that opens GameDownloadActivity is hidden at setup and is shown only while the
 * third page is selected.
 */
package com.app.micaihu.view.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.ui.banner.TabPagerAdapter;
import com.app.micaihu.base.BaseFragment;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.micaihu.view.main.game.fragment.RankListFragment;
import com.app.utils.stickheaderview.tab.SlidingTabLayout;
import com.app.utils.common.StatusBarUtils;
import com.baidu.mobstat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RankPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener  {

    private Activity activity;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private String[] titles;
    /**
     * Index of the selected page, updated in onPageSelected.
     */
    private int currentPage = 0;
    //下载中心小红点
    private View gameDot;
    private ViewGroup rootView;
    private SlidingTabLayout tabLayout;
    private FrameLayout gameButton;
    /**
     * Read once in setupPages. It decides whether the third page exists and whether
     * updateGameButton may ever show the button.
     */
    private boolean hasGame;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits event delivery to the fragment's
        // lifetime. Events that arrive before onCreateView find gameDot still null, hence the null
        // checks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the dot on every resume, both showing and hiding it, since onEventMainThread
        // can only make it visible.
        if (gameDot != null) {
            if (GameDownloadManager.downloadCounter > 0) {
                gameDot.setVisibility(View.VISIBLE);
            } else {
                gameDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so the view can be touched
     * directly. Only a bundle whose "down" int is 333 acts, and only to show the dot when the
     * counter is positive. A bundle without that key reads 0 and is ignored.
     */
    public void onEventMainThread(Bundle event) {
        if (event == null) return;
        if (event.getInt("down") == 333) {
            if (gameDot != null) {
                if (GameDownloadManager.downloadCounter > 0) {
                    gameDot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only on the first call. Later calls return the same root,
        // so setupPages and the click listener run once.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_rank_page, null);
            StatusBarUtils.setStatusBarColor(getActivity(), rootView, R.color.app_theme);
            viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.navig_tab);
            gameButton = rootView.findViewById(R.id.gameBtn);
            gameDot = rootView.findViewById(R.id.gameDot);
            gameButton.setOnClickListener(this);
            setupPages();
        }
        return rootView;
    }

    private void setupPages() {
        // The page list is rebuilt from scratch, and its size (2 or 3) selects which title array
        // is built below.
        fragments = new ArrayList<>();
        hasGame = PrefsManager.getInstance().getBoolean(PreferenceKeys.isGameShow, false);
        VideoRankListFragment fragment1 = new VideoRankListFragment();
        fragments.add(fragment1);
        NewsListFragment fragment2 = new NewsListFragment();
        fragments.add(fragment2);
        if (hasGame) {
            RankListFragment fragment3 = new RankListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("parameter1", "6");
            fragment3.setArguments(bundle3);
            fragments.add(fragment3);
        }
        if (fragments.size() == 2) {
            titles = new String[2];
            titles[0] = AppApplication.getInstance().getString(R.string.rank_video);
            titles[1] = AppApplication.getInstance().getString(R.string.rank_hot);
            gameButton.setVisibility(View.GONE);
        } else if (fragments.size() == 3) {
            titles = new String[3];
            titles[0] = AppApplication.getInstance().getString(R.string.rank_video);
            titles[1] = AppApplication.getInstance().getString(R.string.rank_hot);
            titles[2] = AppApplication.getInstance().getString(R.string.rank_game);
            // The game button starts hidden even with three pages, because page 0 is selected
            // first; updateGameButton reveals it later.
            gameButton.setVisibility(View.GONE);
        }
        // The adapter is attached only when there is exactly one title per page, the pairing that
        // TabPagerAdapter receives.
        if (fragments.size() == titles.length) {
            TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            // With a limit equal to the page count, every page stays in memory while swiping.
            viewPager.setOffscreenPageLimit(fragments.size());
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            tabLayout.setTabSelected(0);
            // The page listener is added after setCurrentItem(0), so that initial selection does
            // not reach onPageSelected.
            viewPager.addOnPageChangeListener(this);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updateGameButton(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Example: with hasGame true, selecting page 2 shows the button and selecting page 0 or 1
     * hides it. With hasGame false, it stays hidden for every page.
     */
    private void updateGameButton(int pos) {
        if (null != gameButton) {
            if (hasGame) {
                if (pos == 2) {
                    gameButton.setVisibility(View.VISIBLE);
                } else {
                    gameButton.setVisibility(View.GONE);
                }
            } else {
                gameButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null == v) return;
        int id = v.getId();
        if (id == R.id.gameBtn) {
            // Only the game button is handled. It opens GameDownloadActivity and then logs a
            // statistics event with a count of 1.
            final Intent it = new Intent(getContext(), GameDownloadActivity.class);
            startActivity(it);
            StatService.onEvent(getContext(), "063", "左上角我的游戏", 1);
        }
    }
}
