/*
 * Hosts two TopicListFragment pages in a ViewPager, list type "1" at index 0 and type "2" at index
 * 1, with two tab labels whose selected state follows the current page. The send button opens
 * PostSendActivity when hasTask() is true and starts quick login otherwise. The root view and the
 * pages are built once and reused on later onCreateView calls. refreshFragments asks each list
 * page to run its refresh-age check.
 */
package com.app.micaihu.view.main.topic.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.adapter.FragmentTabAdapter;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.base.BaseFragment;
import com.app.micaihu.base.BaseListFragment;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.topic.PostSendActivity;
import com.app.utils.common.StatusBarUtils;
import com.baidu.mobstat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView recommendTab;
    private TextView essenceTab;
    private ViewPager viewPager;
    private View rootView;
    private MainActivity mainActivity;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String uid;

    /**
     * Runs once per install: the preference flag is set before posting, and 300 ms later a
     * one-element string list is posted on EventBus. It does nothing if the flag is already set or
     * the activity is finishing.
     */
    private void postInitEvent(ViewPager viewPager) {
        if (PrefsManager.getInstance().getBoolean(PreferenceKeys.firstshow_post,false)||getActivity().isFinishing()){
            return;
        }

        PrefsManager.getInstance().putBoolean(PreferenceKeys.firstshow_post,true);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<>();
                list.add("7");
                EventBus.getDefault().post(list);
            }
        },300);
    }

    /**
     * The order in which pages are added fixes the indices that selectPage, onClick and
     * onPageSelected rely on.
     */
    private void initPages() {
        Fragment recommendFragment = new TopicListFragment();
        Bundle args1 = new Bundle();
        args1.putString("indexType", "1");
        recommendFragment.setArguments(args1);

        Fragment essenceFragment = new TopicListFragment();
        Bundle args2 = new Bundle();
        args2.putString("indexType", "2");
        essenceFragment.setArguments(args2);

        fragments.add(recommendFragment);
        fragments.add(essenceFragment);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        postInitEvent(viewPager);
    }

    private void openPostSend() {
        if (UserInfoManager.getInstance().hasTask()) {
            Intent intent = new Intent(mainActivity, PostSendActivity.class);
            // The user's "tansImg" value is passed to the composer as an extra.
            intent.putExtra("tansImg", UserInfoManager.getInstance().getUserInfo().getTansImg());
            startActivity(intent);
            mainActivity.overridePendingTransition(R.anim.translate_slide_in_bottom, R.anim.slide_out_left);
            StatService.onEvent(getContext(), "063", "跳转发帖页面", 1);
        } else {
            UserInfoManager.getInstance().startQuickLogin(mainActivity);
        }
    }

    public void selectPage(int pos) {
        if (fragments == null || viewPager == null) {
            return;
        }
        // Negative positions are ignored before the pager is moved.
        if (pos < 0 || pos > fragments.size()) {
            return;
        }
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.topicEssence:
                selectPage(1);
                break;
            case R.id.topicRecommd:
                selectPage(0);
                break;
            case R.id.topicSend:
                openPostSend();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (UserInfoManager.getInstance().hasTask()) {
            uid = UserInfoManager.getInstance().getUserInfo().getUid();
        }
        // The inflated view is kept across view recreation, so initPages runs only once and the
        // two list fragments are not duplicated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_topic, null);
            // Applies the app theme color to the status bar area of this root view.
            StatusBarUtils.setStatusBarColor(getActivity(), rootView, R.color.app_theme);
            viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
            recommendTab = (TextView) rootView.findViewById(R.id.topicRecommd);
            essenceTab = (TextView) rootView.findViewById(R.id.topicEssence);
            ImageView sendBtn = (ImageView) rootView.findViewById(R.id.topicSend);
            recommendTab.setOnClickListener(this);
            essenceTab.setOnClickListener(this);
            sendBtn.setOnClickListener(this);
            // The recommend tab starts selected, matching page 0, which the pager shows first.
            recommendTab.setSelected(true);
            essenceTab.setSelected(false);
            initPages();
        }
        return rootView;
    }

    @Override
    public void onPageSelected(int arg0) {
        if (essenceTab != null && recommendTab != null) {
            if (arg0 == 0) {
                recommendTab.setSelected(true);
                essenceTab.setSelected(false);
            } else if (arg0 == 1) {
                recommendTab.setSelected(false);
                essenceTab.setSelected(true);
            }
        }
        // When page 1 or later is selected and AppConstants.refreshOnTabSelect is on, that list is
        // scrolled to the top; the size check keeps the index inside the fragment list.
        if (arg0 >= 1 && fragments != null && fragments.size() >= arg0 + 1 && AppConstants.refreshOnTabSelect) {
            ((BaseListFragment) fragments.get(arg0)).scrollToTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks each list page to check whether its last refresh is older than its interval; each page
     * reloads only if it is.
     */
    public void refreshFragments() {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof TopicListFragment) {
                ((TopicListFragment) fragments.get(i)).checkRefreshTimeout();
            }
        }
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
