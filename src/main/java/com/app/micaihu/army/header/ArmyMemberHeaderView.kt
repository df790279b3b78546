/*
 * Shows the header of an army's member screen: a list of admin members, a count of all members,
 * and an admin entry that is visible only when the caller grants delete authority. The gid given
 * at construction feeds both the presenter and the admin entry's intent. Callers push data in
 * through setList, setMemberSize and setHaveDelAuthority. Tapping a row opens that member's
 * homepage, and tapping the admin entry opens the official position list for the same army.
 */
package com.app.micaihu.army.header

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.micaihu.R
import com.app.micaihu.army.adapter.ArmyMemberHeaderAdapter
import com.app.micaihu.army.callback.ArmyMemberContract
import com.app.micaihu.army.presenter.ArmyPresenter2
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.view.army.activity.ArmyOfficialPositionListActivity
import com.app.micaihu.view.bean.ArmyMember
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import lib.mvp.BaseMvpCustomView

class ArmyMemberHeaderView(context: Context, private var gid: String) :
    BaseMvpCustomView<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(context),
    ArmyMemberContract.ArmyMemberListener {

    override fun getLayoutId(): Int {
        return R.layout.army_member_header
    }

    override fun getPresenter(): ArmyPresenter2 {
        // Each call builds a new presenter bound to the gid passed at construction.
        return ArmyPresenter2(gid)
    }

    // Created on first use; also gives the member list its layout manager
    private val adapter by lazy {
        // Whichever of initListener or initView touches adapter first runs this block, so rvMember
        // must already be inflated by then.
        ArmyMemberHeaderAdapter().apply {
            findViewById<RecyclerView>(R.id.rvMember).layoutManager =
                WrapContentLinearLayoutManager(context)
        }
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The uid is read from the adapter's data at tap time, so it follows the latest
                // setList; the launch goes through the top activity rather than this view's
                // context.
                MyHomepageDynamicActivity.launch(
                    ActivityUtils.getTopActivity(),
                    this@ArmyMemberHeaderView.adapter.getItem(position).uid
                )
            }
        })
        findViewById<LinearLayout>(R.id.llMemberAdmin).setOnClickListener {
            context.startActivity(Intent(context, ArmyOfficialPositionListActivity::class.java).apply {
                putExtra(MilitaryConfig.IntentKeys.ID, gid)
            })
        }
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvMember).adapter = adapter
    }

    fun setHaveDelAuthority(haveDelAuthority: Boolean) {
        if (haveDelAuthority)
            findViewById<LinearLayout>(R.id.llMemberAdmin).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.llMemberAdmin).visibility = View.GONE
    }

    fun setList(list: List<ArmyMember.Admin>?) {
        // With three admins the title ends in (3)人; the list is copied so the adapter holds its
        // own mutable list.
        findViewById<TextView>(R.id.tvTopTitle).text = "创始人、军团管理(${list?.size})人"
        adapter.setNewInstance(list?.toMutableList())
    }

    fun setMemberSize(memberSize: Int) {
        findViewById<TextView>(R.id.tvBottomTitle).text = "军团成员(${memberSize})人"
    }
}
