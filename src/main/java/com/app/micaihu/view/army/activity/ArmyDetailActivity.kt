/*
 * Shows the detail page of one army group, identified by the gid from the launch arguments, and
 * lets the viewer join, leave, invite or share it. handleArguments fills gid and toUid first.
 * initView wires the click, scroll and dialog listeners. initData attaches the honour adapter,
 * calls the presenter's inviteMember, and repeats that call 100 ms after each joinArmySuccess or
 * delArmyMemberSuccess bus event. Presenter callbacks fill the header, honour grid, member avatars
 * and main button, and store armyStatus, userArmyGroupStatus and armyMemberList, which later
 * decide what the button and the member row do when clicked.
 */
package com.app.micaihu.view.army.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.constant.Config
import com.app.micaihu.army.adapter.HonourAdapter
import com.app.micaihu.army.callback.ArmyDetailContract
import com.app.micaihu.army.dialog.ArmyMemberMenuDialog
import com.app.micaihu.army.dialog.ShareDialogFragment
import com.app.micaihu.army.dialog.SignOutDialogFragment
import com.app.micaihu.army.presenter.ArmyPresenter
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.image.loadImage
import com.app.micaihu.utils.StatHelper
import com.app.micaihu.view.bean.ArmyDetail
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ViewUtils
import com.blankj.utilcode.util.ColorUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMShareAPI
import kotlin.collections.toMutableList
import kotlinx.android.synthetic.main.army_detail_activity.*
import lib.mvp.BaseMvpActivity

//军团详情
class ArmyDetailActivity : BaseMvpActivity<ArmyDetailContract.ArmyInfoListener, ArmyPresenter>(), ArmyDetailContract.ArmyInfoListener {
    /**
     * User relation code from the last successful load. It is only refreshed, and only acted on,
     * while armyStatus is 1; the comment in the btnArmy handler lists its meanings.
     */
    private var userArmyGroupStatus: Int = 0
    /**
     * Army status from the last load. The main button does something on click only when this is 1;
     * other values just show a label.
     */
    private var armyStatus: Int = 0
    /**
     * Stays null until a load brings a member list. Its size decides whether tapping the member
     * row opens the full list.
     */
    private var armyMemberList: List<ArmyDetail.Member>? = null
    /**
     * Passed as Config.Extra.id to every screen opened from here, and to removeMember.
     */
    private var gid: String = ""
    /**
     * Compared with the logged-in uid to decide whether the main button and the join shortcut may
     * appear.
     */
    private var toUid: String = ""
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque black.
     */
    private val imageHeight = 300
    /**
     * Same value for the red, green and blue channels of the title text, so only its alpha changes
     * while scrolling.
     */
    private val rgb = 250
    /**
     * Each dialog is created on first use and then reused. The listeners set in initView therefore
     * stay attached to the same instance that is shown later.
     */
    private val armySignOutDialog: SignOutDialogFragment by lazy { SignOutDialogFragment() }
    private val armyMemberMenuDialog: ArmyMemberMenuDialog by lazy { ArmyMemberMenuDialog() }
    private val armyMemberShareDialog: ShareDialogFragment by lazy { ShareDialogFragment() }
    /**
     * The first access also gives rvHonour a three-column grid layout manager.
     */
    private val armyHonourListAdapter: HonourAdapter by lazy { HonourAdapter().apply { rvHonour.layoutManager = GridLayoutManager(this@ArmyDetailActivity.mContext, 3) } }

    /**
     * View.setOnScrollChangeListener, used below, exists only from API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {

        ivBack.setOnClickListener { finish() }
        // The menu opens with invite shown and delete hidden. Its arguments are replaced before
        // each show.
        tvTopRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean(Config.Extra.showDel, false)
            bundle.putBoolean(Config.Extra.showInvite, true)
            armyMemberMenuDialog.arguments = bundle
            armyMemberMenuDialog.show(supportFragmentManager)
        }
        tvAddArmy.setOnClickListener {
            StatHelper.logEvent("teamapply_button", "军团_申请按钮点击")
            val bundle = Bundle()
            bundle.putString(Config.Extra.id, gid)
            openActivity(ArmyJoinActivity::class.java, bundle)
        }
        // Acts only when armyStatus is 1. User code 0 opens the join form, 1 asks for confirmation
        // before leaving, and 6 only shows a toast; every other code does nothing.
        btnArmy.setOnClickListener {
            when (armyStatus) {
                1 -> {
                    when (userArmyGroupStatus) {
                        //0:未加入可申请 1:已加入 2:已申请其他军团 3:已加入其他军团 4:已申请等待通过 5:已拒绝 6:转让军团
                        0 -> {
                            StatHelper.logEvent("teamapply_button", "军团_申请按钮点击")
                            val bundle = Bundle()
                            bundle.putString(Config.Extra.id, gid)
                            openActivity(ArmyJoinActivity::class.java, bundle)
                        }
                        1 -> {
                            armySignOutDialog.show(supportFragmentManager)
                        }
                        6 -> {
                            ToastUtils.showShort("暂未开放")

                        }
                    }
                }
            }
        }
        llMemberRoot.setOnClickListener {
            // Guests are sent to quick login before anything else happens.
            if (UserDataStore.instance.uid.isEmpty()) {
                UserInfoManager.getInstance().startQuickLogin(mActivity)
                return@setOnClickListener
            }
            // A list with at most one member, or one not yet loaded, does not open the member
            // screen.
            if (CollectionUtils.size(armyMemberList) > 1) {
                val bundle = Bundle()
                bundle.putString(Config.Extra.id, gid)
                openActivity(ArmyMemberListActivity::class.java, bundle)
            }
        }
        // Links the title bar's opacity to scroll position. For example, scrollY 150 gives scale
        // 0.5 and alpha 127.5, cut to 127. Anything past 300 stays fully opaque, and 0 or less
        // stays fully clear.
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY <= 0) {
                rlTitle.setBackgroundColor(Color.argb(0, 0, 0, 0))
                tvTopTitle.setTextColor(Color.argb(0, rgb, rgb, rgb))
            } else if (0 < scrollY && imageHeight >= scrollY) { //滑动距离部分随着遮罩透明度渐变
                val scale = scrollY.toFloat() / imageHeight
                val alpha = 255 * scale
                rlTitle.setBackgroundColor(Color.argb(alpha.toInt(), 0, 0, 0))
                tvTopTitle.setTextColor(Color.argb((alpha).toInt(), rgb, rgb, rgb))
            } else {
                rlTitle.setBackgroundColor(Color.argb(255, 0, 0, 0))
                tvTopTitle.setTextColor(Color.argb(255, rgb, rgb, rgb))
            }

        })
        // Confirming the dialog asks the presenter to remove the logged-in user from this army.
        armySignOutDialog.setOnSignOutClickListener(object : SignOutDialogFragment.OnSignOutClickListener {
            override fun onSignOutClick() {
                mPresenter?.removeMember(gid, UserDataStore.instance.uid)
            }
        })
        rlLevel.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(Config.Extra.id, gid)
            openActivity(ArmyLevelActivity::class.java, bundle)
        }
        // Share shows the share dialog with whatever arguments onShareResult last stored. Invite
        // opens the invite list for this gid.
        armyMemberMenuDialog.setOnMenuClickListener(object : ArmyMemberMenuDialog.ArmyMemberMenuListener {
            override fun onShareClick() {
                armyMemberMenuDialog.dismiss()
                armyMemberShareDialog.show(supportFragmentManager)
            }

            override fun onInviteClick() {
                armyMemberMenuDialog.dismiss()
                val bundle = Bundle()
                bundle.putString(Config.Extra.id, gid)
                openActivity(ArmyInviteMemberListActivity::class.java, bundle)
            }

            override fun onDeleteClick() {
            }
        })
    }

    /**
     * Only a successful result with data stores the share bean as the share dialog's arguments.
     * The dialog itself is shown from the menu's share click.
     */
    override fun onShareResult(bean: BaseBean<ShareBean?>?) {
        bean?.apply {
            if (isSuccess) {
                data?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(Config.Extra.SHARE, it)
                    armyMemberShareDialog.arguments = bundle
                    return
                }
            }
        }
    }

    /**
     * A null bean shows the network error toast. On success it posts true on signOutArmySuccess
     * and finishes. The server message is toasted in both the success and failure cases.
     */
    override fun onDisbandResult(bean: BaseBean<Any?>?) {
        bean ?: run {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        bean.run {
            if (isSuccess) {
                LiveEventBus.get<Boolean>("signOutArmySuccess").post(true)
                finish()
            }
            ToastUtils.showShort(msg)
        }
    }

    /**
     * Ignores the passed lightMode, always calling the parent with false, then makes the status
     * bar transparent.
     */
    override fun initStatusBar(lightMode: Boolean) {
        super.initStatusBar(false)
        BarUtils.transparentStatusBar(this)
    }

    /**
     * Missing extras fall back to empty strings.
     */
    override fun handleArguments(bundle: Bundle) {
        gid = bundle.getString(Config.Extra.id, "")
        toUid = bundle.getString(Config.Extra.toUid, "")
    }

    /**
     * A null bean shows the network error toast, and a failed result toasts the server message.
     * Only a successful result with data fills the page.
     */
    override fun onDetailLoaded(bean: BaseBean<ArmyDetail?>?) {

        bean ?: run {
            ToastUtils.showShort(getString(R.string.net_error))
            return
        }
        bean.run {
            if (isSuccess) {
                data?.let {
                    it.armyGroupInfo?.apply {
                        tvTopTitle.text = title
                        // The title text starts fully transparent; the scroll listener fades it
                        // in.
                        tvTopTitle.setTextColor(Color.argb(0, rgb, rgb, rgb))
                        tvTitle.text = title
                        ivArmyIcon.loadImage(icon)
                        tvGid.text = "番号 " + id
                        tvArmyDescription.text = description
                        // For example, member 12 gives "共12人 >".
                        tvMember.text = "共" + member + "人 >"
                        tvWarZone.text = war_zone
                        tvGold.text = gold
                        tvLevel.text = level
                        tvAddTime.text = addtime
                        armyHonourListAdapter.setNewInstance(honour?.toMutableList())
                        // Stored so that later button clicks use the status of this load.
                        armyStatus = status
                        // Only status 1 reads the user code and sets up the join shortcut and the
                        // top-right menu. Statuses 0, 2 and 4 only set a gray card and a label,
                        // and any other status leaves the button as it was.
                        if (status == 1) {
                            userArmyGroupStatus = it.userArmyGroupStatus
                            // The actionable codes 0 and 1 get the theme color; codes 2 to 6 get
                            // gray.
                            when (userArmyGroupStatus) {
                                0 -> {
                                    cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.app_theme))
                                    btnArmy.setText("申请加入")
                                }
                                1 -> {
                                    cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.app_theme))
                                    btnArmy.setText("退出军团")
                                }
                                2 -> {
                                    cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                                    btnArmy.setText("您已申请其他军团")
                                }
                                3 -> {
                                    cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                                    btnArmy.setText("您已加入其他军团")
                                }
                                4 -> {
                                    cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                                    btnArmy.setText("已申请，等待通过")
                                }
                                5 -> {
                                    cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                                    btnArmy.setText("已拒绝")
                                }
                                6 -> {
                                    cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                                    btnArmy.setText("转让军团")
                                }
                            }
                            // The join shortcut's visibility is changed only when toUid is the
                            // logged-in user; otherwise it keeps its previous state.
                            if (toUid == UserDataStore.instance.uid) {
                                if (userArmyGroupStatus == 0) {
                                    tvAddArmy.visibility = View.VISIBLE
                                } else {
                                    tvAddArmy.visibility = View.GONE
                                }

                            }
                            // Code 6 shows the top-right menu and calls dissolveArmy; all other
                            // codes hide the menu.
                            if (userArmyGroupStatus == 6) {
                                tvTopRight.visibility = View.VISIBLE
                                mPresenter?.dissolveArmy()
                            } else {
                                tvTopRight.visibility = View.GONE
                            }
                        } else if (status == 0) {
                            cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                            btnArmy.setText("等待审核")
                        } else if (status == 2) {
                            cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                            btnArmy.setText("已拒绝")
                        } else if (status == 4) {
                            cardViewArmy.setCardBackgroundColor(ColorUtils.getColor(R.color.colorC1C1C1))
                            btnArmy.setText("已拒绝")
                        }
                    }
                    // Clears old avatars first so a reload does not add duplicates, then adds at
                    // most four 40 dp circular avatars. return@forEach skips only the current
                    // item, so the loop still runs over every member. For example, six members
                    // give four views.
                    it.memberList?.let {
                        armyMemberList = it
                        var index = 0
                        llMember.removeAllViews()
                        it.forEach {
                            if (index >= 4) {
                                return@forEach
                            }
                            val imageView = ImageView(mContext)
                            val layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(40F), SizeUtils.dp2px(40F))
                            imageView.loadCircleImage(it.avatar, R.drawable.user_head_def)
                            imageView.layoutParams = layoutParams
                            llMember.addView(imageView)
                            index++
                        }
                    }
                }
            } else {
                ToastUtils.showShort(msg)
            }
        }
    }

    override fun initData() {
        // The main button is shown only when toUid matches the logged-in uid.
        if (toUid == UserDataStore.instance.uid) {
            btnArmy.visibility = View.VISIBLE
        } else {
            btnArmy.visibility = View.GONE
        }
        // Reading the lazy adapter here runs its initializer first, so the grid layout manager is
        // set before the adapter is attached.
        rvHonour.adapter = armyHonourListAdapter
        mPresenter?.inviteMember(toUid, gid)
        // Both observers are bound to this activity's lifecycle. Each event value is only logged;
        // the request is repeated on the UI thread after 100 ms with the same toUid and gid.
        LiveEventBus
                .get("joinArmySuccess", Boolean::class.java)
                .observe(this, Observer {
                    LogUtils.i(getTag(), "joinArmySuccess->$it")
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        mPresenter?.inviteMember(toUid, gid)
                    }, 100L)
                })
        LiveEventBus
                .get("delArmyMemberSuccess", Boolean::class.java)
                .observe(this, Observer {
                    LogUtils.i(getTag(), "delArmyMemberSuccess->$it")
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        mPresenter?.inviteMember(toUid, gid)
                    }, 100L)
                })

    }

    override fun getLayoutId(): Int {
        return R.layout.army_detail_activity
    }

    /**
     * Supplies the presenter that the base class stores in mPresenter.
     */
    override fun createPresenter(): ArmyPresenter = ArmyPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the UMeng share API so that share flows it started can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
