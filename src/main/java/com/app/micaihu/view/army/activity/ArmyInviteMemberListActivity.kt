/*
 * Shows two paged member lists for a group: a follow-list fragment and a fans-list fragment, each
 * given the same argument bundle, under a tab strip whose titles and underline follow the pager.
 * handleArguments stores the incoming bundle and the group id, and createPresenter builds
 * ArmyPresenter2 from whatever gid holds at that moment. initView offsets the title bar below the
 * status bar and then builds the pager, adapter and indicator in setupViewPager. Tabs and pages
 * share one index, so the fragments and titles lists must stay the same length and order.
 */
package com.app.micaihu.view.army.activity

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.app.micaihu.R
import com.app.micaihu.constant.Config
import com.app.micaihu.army.callback.ArmyMemberContract
import com.app.micaihu.army.fragment.FansListFragment
import com.app.micaihu.army.fragment.UserFollowListFragment
import com.app.micaihu.army.presenter.ArmyPresenter2
import com.app.micaihu.view.main.pager.ChannelPagerAdapter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.BarUtils
import kotlinx.android.synthetic.main.army_invite_member_list_activity.*
import lib.mvp.BaseMvpActivity
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Description:邀请成员列表
 */

class ArmyInviteMemberListActivity : BaseMvpActivity<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(),
    ArmyMemberContract.ArmyMemberListener {

    /**
     * Filled only in setupViewPager; its size sets both the tab count and the pager's offscreen
     * limit.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Read by index in getTitleView for every index below fragments.size, so a fragment added
     * without a matching title throws IndexOutOfBoundsException.
     */
    private var titles: List<String> = listOf("关注","粉丝")

    /**
     * Stays null unless handleArguments runs before setupViewPager, in which case both fragments
     * get null arguments.
     */
    var bundle: Bundle? = null
    /**
     * Group id taken from Config.Extra.id, empty when the extra is absent.
     */
    private var gid = ""

    private fun setupViewPager() {
        val fragment1 = UserFollowListFragment()
        // Both fragments receive this same Bundle instance rather than separate copies.
        fragment1.arguments = bundle
        val fragment2 = FansListFragment()
        fragment2.arguments = bundle

        fragments.add(fragment1)
        fragments.add(fragment2)

        val pagerAdapter = ChannelPagerAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = pagerAdapter

        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Converts 2dp to pixels for the underline thickness.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0).toFloat())
                indicator.setColors(ColorUtils.getColor(R.color.app_theme))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context)
                commonPagerTitleView.text = titles[index]
                commonPagerTitleView.textSize = 16.0f
                commonPagerTitleView.normalColor = ColorUtils.getColor(R.color.color222)
                // Normal and selected colors are identical, so the title text never changes color
                // and only the underline marks the current tab.
                commonPagerTitleView.selectedColor = ColorUtils.getColor(R.color.color222)
                // Tapping a title changes the page, and the binding below moves the indicator to
                // match.
                commonPagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return commonPagerTitleView
            }
        }
        // With two pages this keeps both fragments alive, so switching tabs does not recreate
        // them.
        viewPager.offscreenPageLimit = fragments.size
        magicIndicator.navigator = commonNavigator

        // Bound after the navigator is set so pager scroll and selection events drive the
        // indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.army_invite_member_list_activity
    }

    override fun createPresenter(): ArmyPresenter2 {
        // Uses gid as it is when called; before handleArguments this is the empty string.
        return ArmyPresenter2(gid)
    }

    override fun initListener() {
        tvBack.setOnClickListener { finish() }
    }

    override fun handleArguments(bundle: Bundle) {
        this.bundle = bundle
        gid = bundle.getString(Config.Extra.id, "")
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(rlTitle)
        setupViewPager()
    }
}
