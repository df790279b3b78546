/*
 * Drives the army-creation screen: the presenter's result callback fills the task-status labels,
 * interest tags, war-zone spinner, icon dialog and notice from an ArmyCreateInfo, and
 * submitArmyCreate checks that form before handing it to the presenter's createArmy. The enabled
 * state of each status label is shared state: onCreateSuccess sets it from the server flags, the
 * label click listeners open the matching task screen, and submission reads an enabled label as an
 * unfinished task. The chosen head icon reaches armyIcon only through the dialog listener
 * registered in initListener. onQuitSuccess posts true on the "armyCreateSuccess" event and shows
 * the success dialog.
 */
package com.app.micaihu.view.army.activity

import android.view.View
import android.widget.ArrayAdapter
import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.ArmyCreateContract
import com.app.micaihu.army.dialog.ArmyCreateSuccessDialog
import com.app.micaihu.army.dialog.ArmyHeadDialog
import com.app.micaihu.army.presenter.ArmyCreatePresenter
import com.app.micaihu.image.LayoutSizeUtils
import com.app.micaihu.image.loadImage
import com.app.micaihu.R
import com.app.micaihu.utils.ImageLoader
import com.app.micaihu.view.bean.ArmyCreateInfo
import com.app.micaihu.view.bean.ArmyIcon
import com.app.micaihu.view.main.topic.PostSendActivity
import com.app.micaihu.view.user.userinfo.activity.UserInforActivity
import com.app.micaihu.view.user.usertask.UserTaskActivity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ColorUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.army_create_activity.*
import lib.mvp.BaseMvpActivity

class ArmyCreateActivity : BaseMvpActivity<ArmyCreateContract.CreateResultListener, ArmyCreatePresenter>(),
ArmyCreateContract.CreateResultListener {
    override fun onCreateSuccess(createArmyResultBean: BaseBean<ArmyCreateInfo?>?) {
        // A null result shows the network-error toast; a non-null result that is not a success, or
        // a success with null data, leaves the screen unchanged.
        if (createArmyResultBean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
        }else if (createArmyResultBean.isSuccess){
            createArmyResultBean.data?.let {
                // The no-permission block is hidden only when all three flags are true; any single
                // false flag shows it.
                if (it.mobileStatus && it.signStatus && it.postStatus){
                    llNoPower.visibility = View.GONE
                }else{
                    llNoPower.visibility = View.VISIBLE
                }

                if (it.mobileStatus){
                    tvMobileStatus.text = "已完成"
                    tvMobileStatus.setTextColor(ColorUtils.getColor(R.color.colorA5A5A5))

                }else{
                    tvMobileStatus.text = "去完成"
                    tvMobileStatus.setTextColor(ColorUtils.getColor(R.color.app_theme))
                }
                if (it.signStatus){
                    tvSignStatus.text = "已完成"
                    tvSignStatus.setTextColor(ColorUtils.getColor(R.color.colorA5A5A5))

                }else{
                    tvSignStatus.text = "去完成"
                    tvSignStatus.setTextColor(ColorUtils.getColor(R.color.app_theme))
                }
                if (it.postStatus){
                    tvPostStatus.text = "已完成"
                    tvPostStatus.setTextColor(ColorUtils.getColor(R.color.colorA5A5A5))

                }else{
                    tvPostStatus.text = "去完成"
                    tvPostStatus.setTextColor(ColorUtils.getColor(R.color.app_theme))
                }

                // A label stays clickable only while its task is unfinished, and submitArmyCreate
                // treats an enabled label as a blocking task, so these three lines decide whether
                // creation can go ahead.
                tvMobileStatus.isEnabled = !it.mobileStatus
                tvSignStatus.isEnabled = !it.signStatus
                tvPostStatus.isEnabled = !it.postStatus


                // A null tag, war-zone or icon list leaves the matching view as it was.
                it.tag?.let {
                    tagLayout.tags = it
                }
                it.warZone?.let {

                    warZoneAdapter = ArrayAdapter(mActivity, R.layout.army_create_war_zone_item, it)
                    warZoneAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spinner.adapter = warZoneAdapter
                }
                it.armyIcon?.let {
                    val iconList = ArrayList<ArmyIcon>()
                    // Only the first icon is built with true, e.g. ["a","b","c"] gives (a,true),
                    // (b,false), (c,false); submitIcons is called after each entry is added, so
                    // the dialog finally holds the full list.
                    it.forEachIndexed { index, iconName ->
                        if (index == 0){
                            iconList.add(ArmyIcon(iconName, true))
                        }else{
                            iconList.add(ArmyIcon(iconName, false))
                        }
                        armyCreateHeadDialog.submitIcons(iconList)
                    }
                }

                tvArmyNotice.text = it.notice

                // Sizes the notice image before the load starts, with the 20dp argument converted
                // to pixels.
                LayoutSizeUtils.setAspectRatioWidth(ivArmyNoticeImg, 0, 973, 383, SizeUtils.dp2px(20f))
                ivArmyNoticeImg.loadImage(it.noticeImg)
            }
        }
    }

    /**
     * Lazy, so one dialog instance receives icons in onCreateSuccess, is shown from ivHeadPic and
     * carries the head listener.
     */
    private val armyCreateHeadDialog by lazy { ArmyHeadDialog() }

    override fun onQuitSuccess(quitArmyResultBean: BaseBean<Any?>?) {
        if (quitArmyResultBean == null) {
            ToastUtils.showShort(getString(R.string.net_error))
        }else if (quitArmyResultBean.isSuccess){
            // Any observer of this key receives true, and then the success dialog is shown,
            // whenever the presenter reports a successful quit result.
            val event = LiveEventBus.get<Boolean>("armyCreateSuccess")
            event.post(true)
            ArmyCreateSuccessDialog().show(supportFragmentManager)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.army_create_activity
    }

    /**
     * Repeats the presenter call from initData each time the activity restarts after being
     * stopped, for instance on return from the task screens that the status labels open.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter?.onCreateCancelled()
    }

    override fun initData() {
        mPresenter?.onCreateCancelled()
    }


    override fun createPresenter(): ArmyCreatePresenter {
        return ArmyCreatePresenter()
    }

    override fun initListener() {
        ivHeadPic.setOnClickListener{
            armyCreateHeadDialog.show(supportFragmentManager)
        }
        btnArmyCreate.setOnClickListener{
            submitArmyCreate()
        }
        armyCreateHeadDialog.setHeadClickListener(object : ArmyHeadDialog.OnHeadClickListener{
            override fun onHeadSelected(icon: String) {
                // Stores the chosen icon for submission; until this fires, armyIcon stays empty
                // and submission stops at the head-icon toast.
                armyIcon = icon
                ImageLoader.loadGif(icon, ivHeadPic)
            }

        }
        )

        tvMobileStatus.setOnClickListener {
            openActivity(UserInforActivity::class.java)
        }
        tvSignStatus.setOnClickListener {
            openActivity(UserTaskActivity::class.java)
        }
        tvPostStatus.setOnClickListener {
            openActivity(PostSendActivity::class.java)
        }
    }

    /**
     * Replaced each time war-zone data arrives in onCreateSuccess.
     */
    private var warZoneAdapter: ArrayAdapter<String>? = null

    private var armyIcon: String = ""

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: the three tasks,
     * then icon, name, tags and description; only when every check passes is createArmy called.
     */
    private fun submitArmyCreate(){
        if (tvMobileStatus.isEnabled){
            ToastUtils.showShort("请完成绑定手机任务")
            return
        }
        if (tvSignStatus.isEnabled){
            ToastUtils.showShort("请完成签到任务")
            return
        }
        if (tvPostStatus.isEnabled){
            ToastUtils.showShort("请完成发帖任务")
            return
        }
        if (armyIcon.isEmpty()){
            ToastUtils.showShort("请选择军团头像")
            return
        }
        if (etArmyName.text.toString().isEmpty()){
            ToastUtils.showShort("请输入军团名称")
            return
        }
        val selectTag = tagLayout.selectedTags
        if (selectTag.isEmpty()){
            ToastUtils.showShort("请选择兴趣标签")
            return
        }
        // Joins the selected tags with commas and no trailing separator, e.g. ["x","y"] becomes
        // "x,y".
        var clubTag: String = ""
        selectTag.forEachIndexed { index, string ->
            if (index == 0){
                clubTag += string
            }else{
                clubTag += ","
                clubTag += string
            }
        }
        if (etArmyDesc.text.toString().isEmpty()){
            ToastUtils.showShort("请输入军团简介")
            return
        }
        // The war zone is sent as the spinner's selected item text; name and description are sent
        // as typed, since the checks above only reject empty text.
        mPresenter?.let{ it.createArmy(armyIcon, etArmyName.text.toString(), clubTag, spinner.selectedItem.toString(), etArmyDesc.text.toString()) }
    }

}
