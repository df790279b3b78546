/*
 * Hosts two AttentionFansFragment pages in a ViewPager linked to a sliding tab bar, both for the
 * uid in the "parameter2" extra. onCreate reads the extras before inflating the layout, then
 * initViews builds the fragments and the adapter. It uses the own-account title set when the
 * signed-in uid equals targetUid and the other-user set otherwise. The "parameter1" extra selects
 * the opening page.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.ui.banner.TabPagerAdapter;
import com.app.micaihu.view.user.userinfo.tabs.AttentionFansFragment;
import com.app.utils.common.NumberUtils;
import com.app.utils.stickheaderview.tab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AttentionAndFansSwitchPageActivity extends BaseActivity{
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> tabTitles;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Page index as text from the intent; for example, "1" opens the second page.
     */
    private String tabIndex;
    private String targetUid;
    private String[] selfTabTitles = new String[]{
            "",""};
    private String[] otherTabTitles = new String[]{
            "",""};
    private void readIntentExtras(){
        if (getIntent() != null) {
            tabIndex =  getIntent().getStringExtra("parameter1");
            targetUid = getIntent().getStringExtra("parameter2");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setTitleBarVisible(false);
        addContentLayout(R.layout.activity_attention_and_fans_switchpage);
        initViews();
    }
    private void initViews() {
        tabLayout = (SlidingTabLayout)findViewById(R.id.nav_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        if(fragments!=null){
            fragments.clear();
        }
        if(tabTitles == null){
            tabTitles=new ArrayList<>();
        }
        tabTitles.clear();

        // Fragment i is created with i as text, so the pages get "1" and "2" in that order.
        for (int i = 1; i <= 2; i++) {
            AttentionFansFragment fragment = AttentionFansFragment.newInstance(i+"", targetUid);
            fragments.add(fragment);
        }
        // The adapter and pager wiring run only the first time, while pagerAdapter is still null.
        if (pagerAdapter == null) {
            if (UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), targetUid)) {
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, selfTabTitles);
            }else{
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, otherTabTitles);
            }

            viewPager.setAdapter(pagerAdapter);
            // Keeping every page offscreen, two here, stops the pager from destroying either
            // fragment when tabs switch.
            viewPager.setOffscreenPageLimit(fragments.size());
            tabLayout.setViewPager(viewPager);

            viewPager.setCurrentItem(NumberUtils.parseInt(tabIndex, 0));
            // Index 0 is already the pager's current page, so the tab bar's selection is also set
            // directly.
            if (NumberUtils.parseInt(tabIndex, 0) == 0) {
                tabLayout.setTabSelected(0);
            }
        }
    }
}
