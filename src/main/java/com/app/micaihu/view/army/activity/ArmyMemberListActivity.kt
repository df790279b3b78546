/*
 * Shows one group's member list under a header of admins, and lets an admin switch into a
 * multi-select delete mode. initView asks the presenter for data, and the results come back
 * through the contract callbacks, which fill the adapter and the header. The right title button
 * either opens a menu dialog (share, invite, delete) or, in delete mode, collects the selected
 * uids into toUid. The confirm dialog sends toUid to the presenter, and onActionResult later uses
 * it to drop the removed rows. isDel is the shared state that decides what the title buttons and
 * item taps do, and setEditMode keeps the button icons and labels in step with it.
 */
package com.app.micaihu.view.army.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.adapter.ArmyMemberAdapter
import com.app.micaihu.army.callback.ArmyMemberContract
import com.app.micaihu.army.dialog.ArmyMemberDelDialog
import com.app.micaihu.army.dialog.ArmyMemberMenuDialog
import com.app.micaihu.army.dialog.ShareDialogFragment
import com.app.micaihu.army.header.ArmyMemberHeaderView
import com.app.micaihu.army.presenter.ArmyPresenter2
import com.app.micaihu.bean.infor.AttentionStautsBean
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.constant.Config
import com.app.utils.prefs.UserDataStore
import com.app.micaihu.view.bean.ArmyMember
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.army_member_list_activity.*
import lib.mvp.BaseMvpActivity

/**
 * 军团成员
 */
class ArmyMemberListActivity : BaseMvpActivity<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(),
    ArmyMemberContract.ArmyMemberListener {

    /**
     * True while the list is in multi-select delete mode: back then cancels selection, the right
     * button deletes, and item taps toggle selection instead of opening a profile.
     */
    private var isDel = false
    /**
     * Only ever set to true, in onMemberLoaded, once the loaded admin list contains the current
     * user's uid.
     */
    private var haveDelAuthority = false
    /**
     * Selected uids from the adapter. onActionResult splits this on commas to find the rows to
     * remove, so it must keep that joined form.
     */
    private var toUid: String = ""
    private var gid: String = ""
    private val uid: String by lazy { UserDataStore.instance.uid }
    override fun getLayoutId() = R.layout.army_member_list_activity
    /**
     * Data index, without the header offset, of the member whose attention status
     * onAttentionStatus updates.
     */
    private var followPosition = 0
    private val armyMemberDelDialog: ArmyMemberDelDialog by lazy { ArmyMemberDelDialog() }
    private val armyMemberShareDialog: ShareDialogFragment by lazy { ShareDialogFragment() }
    private val armyMemberMenuDialog: ArmyMemberMenuDialog by lazy { ArmyMemberMenuDialog() }

    /**
     * The presenter receives gid as it is at this moment. Later reassignments of the field do not
     * reach it.
     */
    override fun createPresenter(): ArmyPresenter2 = ArmyPresenter2(gid)

    override fun handleArguments(bundle: Bundle) {
        // A missing extra leaves gid as an empty string rather than null.
        gid = bundle.getString(Config.Extra.id, "")
    }

    /**
     * First access also wires the layout manager and adapter into rvMember, so it must not happen
     * before the layout is inflated.
     */
    private val armyMemberListAdapter: ArmyMemberAdapter by lazy {
        val adapter = ArmyMemberAdapter()
        rvMember.layoutManager = WrapContentLinearLayoutManager(mContext)
        rvMember.adapter = adapter
        adapter
    }

    /**
     * Built with gid on first use, which happens when onMemberLoaded first fills it.
     */
    private val armyMemberHeader: ArmyMemberHeaderView by lazy {
        ArmyMemberHeaderView(mContext, gid)
    }

    override fun initView() {
        // Pushes the custom title bar below the status bar by adding a top margin equal to the
        // status bar's height.
        com.blankj.utilcode.util.BarUtils.addMarginTopEqualStatusBarHeight(rlTitle)
        mPresenter?.loadGrades()
        mPresenter?.refreshMembers()
    }

    override fun initListener() {
        tvBack.setOnClickListener {
            // In delete mode, back leaves the mode and hides every checkbox instead of closing the
            // screen.
            if (isDel) {
                isDel = false
                setEditMode(isDel)
                armyMemberListAdapter.setAllShowSelect(false)
            } else {
                finish()
            }
        }

        tvRight.setOnClickListener {
            if (isDel) {
                // An empty result means nothing is selected, so the confirm dialog is not opened.
                toUid = armyMemberListAdapter.getSelectedUids()
                if (toUid.isEmpty()) {
                    ToastUtils.showShort("至少选择一个成员")
                } else {
                    armyMemberDelDialog.show(supportFragmentManager)
                }
            } else {
                val bundle = Bundle().apply {
                    // Non-admins get the menu with the delete and invite entries turned off.
                    putBoolean(Config.Extra.showDel, haveDelAuthority)
                    putBoolean(Config.Extra.showInviteMicaihu, haveDelAuthority)
                }
                armyMemberMenuDialog.arguments = bundle
                armyMemberMenuDialog.show(supportFragmentManager)
            }
        }

        armyMemberListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val member = armyMemberListAdapter.getItem(position)
                if (isDel) {
                    member.select = !member.select
                    // getItem takes a data index, but notifyItemChanged needs an adapter position.
                    // With one header, data index 2 is refreshed at position 3.
                    armyMemberListAdapter.notifyItemChanged(position + armyMemberListAdapter.headerLayoutCount)
                } else {
                    MyHomepageDynamicActivity.launch(mActivity, member.uid)
                }
            }
        })

        armyMemberMenuDialog.setMenuListener(object : ArmyMemberMenuDialog.ArmyMemberMenuListener {
            override fun onShareClick() {
                armyMemberMenuDialog.dismiss()
                armyMemberShareDialog.show(supportFragmentManager)
            }

            override fun onInviteClick() {
                armyMemberMenuDialog.dismiss()
                val bundle = Bundle().apply {
                    putString(Config.Extra.id, gid)
                }
                openActivity(ArmyInviteMemberListActivity::class.java, bundle)
            }

            override fun onDeleteClick() {
                armyMemberMenuDialog.dismiss()
                // Delete mode is entered only when there is at least one member row to select.
                if (armyMemberListAdapter.data.size > 0) {
                    armyMemberListAdapter.setAllShowSelect(true)
                    isDel = true
                    setEditMode(isDel)
                } else {
                    ToastUtils.showShort("没有可以删除的成员")
                }
            }
        })

        armyMemberDelDialog.setDelMemberListener(object : ArmyMemberDelDialog.OnDelMemberClickListener {
            override fun onConfirmDelete(isApply: Boolean) {
                armyMemberDelDialog.dismiss()
                // The dialog's isApply flag is passed through, and the outcome arrives in
                // onActionResult.
                mPresenter?.applyToJoin(gid, toUid, isApply)
            }
        })
    }

    override fun onMemberLoaded(bean: BaseBean<ArmyMember?>?) {
        // A null response shows the empty view and leaves the existing rows and header untouched.
        if (bean == null) {
            armyMemberListAdapter.setEmptyView(createEmptyView())
            return
        }
        if (bean.isSuccess) {
            bean.data?.let { data ->
                for (admin in data.adminList) {
                    if (uid == admin.uid) {
                        haveDelAuthority = true
                        break
                    }
                }
                data.memberList?.let { members ->
                    armyMemberHeader.setMemberSize(members.size)
                }
                armyMemberHeader.setHaveDelAuthority(haveDelAuthority)
                armyMemberHeader.setList(data.adminList)
                // The header is added only once, so repeated loads refresh the same header instead
                // of stacking copies.
                if (!armyMemberListAdapter.hasHeaderLayout()) armyMemberListAdapter.addHeaderView(armyMemberHeader)
                armyMemberListAdapter.setList(data.memberList)
            }
        } else {
            ToastUtils.showShort(bean.msg)
        }
    }

    override fun onShareLoaded(bean: BaseBean<ShareBean?>?) {
        if (bean != null && bean.isSuccess) {
            bean.data?.let { data ->
                val bundle = Bundle().apply {
                    putSerializable(Config.Extra.SHARE, data)
                }
                // The share dialog reads its content from these arguments. If this never succeeds,
                // the dialog is shown without share data.
                armyMemberShareDialog.arguments = bundle
            }
        }
    }

    override fun onActionResult(bean: BaseBean<Any?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess) {
            // Tells other listeners on this event key that members were removed.
            LiveEventBus.get<Boolean>("delArmyMemberSuccess").post(true)
            val list = armyMemberListAdapter.data
            // Removes every row whose uid equals one of the ids. For toUid "7,9", rows for uid 7
            // and uid 9 are dropped, and an id with no matching row changes nothing.
            toUid.split(",").forEach { id ->
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().uid == id) {
                        iterator.remove()
                    }
                }
            }
            // Hands the edited list back so the adapter redraws it.
            armyMemberListAdapter.setList(list)
        }
        // The server message is shown on both success and failure.
        ToastUtils.showShort(bean.msg)
    }

    override fun onAttentionStatus(bean: BaseBean<AttentionStautsBean?>?) {
        if (bean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        if (bean.isSuccess) {
            bean.data?.let { data ->
                val member = armyMemberListAdapter.getItem(followPosition)
                val status = data.status
                member.attentionStatus = status
                armyMemberListAdapter.notifyItemChanged(followPosition + armyMemberListAdapter.headerLayoutCount)
            }
        }
        ToastUtils.showShort(bean.msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the share SDK so that a share started from the share dialog can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Writes isDel itself as well. Delete mode swaps both title icons for the text labels, and
     * leaving it restores the back and menu icons with empty text.
     */
    fun setEditMode(isDel: Boolean) {
        this.isDel = isDel
        if (isDel) {
            tvBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvBack.text = "取消"
            tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvRight.text = "删除"
        } else {
            tvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_back_selector, 0, 0, 0)
            tvBack.text = ""
            tvRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_menu_black_selector, 0, 0, 0)
            tvRight.text = ""
        }
    }
}
