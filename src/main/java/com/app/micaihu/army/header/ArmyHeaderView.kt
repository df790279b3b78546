/*
 * Custom MVP view, backed by a QuestionListPresenter, that renders an army's header: info block,
 * upgrade hint, sign-in task, task list and divider. Callers push data in through the set methods.
 * setHeaderData must run first, because the info click and the sign button both read the stored
 * group info and do nothing without it. A sign tap asks the presenter to sign in with the army id,
 * and the result comes back through showArmySign.
 */
package com.app.micaihu.army.header

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.callback.QuestionListActions
import com.app.micaihu.army.presenter.QuestionListPresenter
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.image.loadImage
import com.app.micaihu.view.army.activity.ArmyDetailActivity
import com.app.micaihu.view.bean.ArmyDetail
import com.app.micaihu.view.bean.ArmySign
import com.app.micaihu.view.bean.QuestionList
import com.app.micaihu.view.bean.SignIn
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import lib.mvp.BaseMvpCustomView

/**
 * 已加入军团的帖子列表头部：军团信息、升级提示、军团签到与军团任务
 */
class ArmyHeaderView(context: Context) :
    BaseMvpCustomView<QuestionListActions.ArmyJoinedView, QuestionListPresenter>(context),
    QuestionListActions.ArmyJoinedView {
    private var armyGroupInfo: ArmyDetail.ArmyGroupInfo? = null

    override fun getPresenter(): QuestionListPresenter = QuestionListPresenter()

    override fun getLayoutId(): Int {
        return R.layout.army_joined_header
    }

    override fun setListeners() {
        findViewById<View>(R.id.llArmyInfo)?.setOnClickListener {
            // Opens the detail screen with this army's id and the current user's uid as the target
            // user.
            val info = armyGroupInfo ?: return@setOnClickListener
            val intent = Intent(context, ArmyDetailActivity::class.java)
            intent.putExtras(Bundle().apply {
                putString(MilitaryConfig.IntentKeys.ID, info.id)
                putString(MilitaryConfig.IntentKeys.TO_UID, UserDataStore.instance.uid)
            })
            ActivityUtils.startActivity(intent)
        }
        findViewById<View>(R.id.tvSignBtn)?.setOnClickListener {
            // No request is made before setHeaderData has stored the group info.
            armyGroupInfo?.let { getMPresenter()?.loadArmySign(it.id) }
        }
    }

    override fun onQuestionListLoaded(bean: BaseBean<QuestionList>?, loadType: Int) {}

    override fun showArmySign(bean: BaseBean<ArmySign>?) {
        // A null result is reported with the generic net_error message.
        if (bean == null) {
            ToastUtils.showShort(R.string.net_error)
            return
        }
        // Only a successful result relabels and disables the button; the server message is shown
        // as a toast either way.
        if (bean.isSuccess) {
            findViewById<TextView>(R.id.tvSignBtn)?.apply {
                text = "已签到"
                isEnabled = false
            }
        }
        ToastUtils.showShort(bean.msg)
    }

    fun setHeaderData(info: ArmyDetail.ArmyGroupInfo) {
        armyGroupInfo = info
        findViewById<ImageView>(R.id.ivArmyIcon)?.loadImage(info.icon)
        findViewById<TextView>(R.id.tvArmyTitle)?.text = info.title
        // Text is the fixed prefix plus the value: id 1024 gives 番号 1024, and member 35 gives
        // 共35人.
        findViewById<TextView>(R.id.tvGid)?.text = "番号 " + info.id
        findViewById<TextView>(R.id.tvLevel)?.text = info.level
        findViewById<TextView>(R.id.tvMember)?.text = "共" + info.member + "人"
    }

    /** 1:可升级 */
    fun setArmyUpgrade(status: Int) {
        findViewById<TextView>(R.id.tvUpgrade)?.visibility = if (status == 1) View.VISIBLE else View.GONE
    }

    fun setSignData(signIn: SignIn?) {
        val llSign = findViewById<View>(R.id.llSign) ?: return
        // A null task hides the whole sign-in block.
        if (signIn == null) {
            llSign.visibility = View.GONE
            return
        }
        llSign.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSignName)?.text = signIn.taskName
        findViewById<TextView>(R.id.tvSignDesc)?.text = signIn.taskDesc
        val tvSignBtn = findViewById<TextView>(R.id.tvSignBtn) ?: return
        tvSignBtn.text = signIn.taskBtn
        // A finished task leaves the button disabled, so a repeat tap cannot reach the presenter.
        tvSignBtn.isEnabled = !signIn.isFinish
    }

    fun setTaskData(missionList: List<SignIn>?) {
        val llTask = findViewById<LinearLayout>(R.id.llTask) ?: return
        // Old rows are removed first, so repeated calls replace the task list instead of appending
        // to it.
        llTask.removeAllViews()
        missionList?.forEach { task ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.army_joined_task_item, llTask, false)
            itemView.findViewById<ImageView>(R.id.ivTaskIcon)?.loadImage(task.taskIcon)
            itemView.findViewById<TextView>(R.id.tvTaskName)?.text = task.taskName
            // Progress shows as current/total, e.g. 3 and 5 give 3/5.
            itemView.findViewById<TextView>(R.id.tvTaskProgress)?.text =
                task.taskCurrentProgress + "/" + task.taskAllProgress
            llTask.addView(itemView)
        }
        // A null or empty list leaves the container cleared and hidden.
        llTask.visibility = if (missionList.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** 列表为空时隐藏头部与列表之间的分割线 */
    fun setHeaderLine(isEmpty: Boolean) {
        findViewById<View>(R.id.viewLine)?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
