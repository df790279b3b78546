/*
 * Shows the header of the screen that assigns an official position: how many members hold it, the
 * most the army's level allows, and an add entry. setHeaderData stores the member data and fills
 * the texts, and setLevel stores the level. A tap on the add entry passes gid, the maximum, the
 * level and the member list to the position set list activity.
 */
package com.app.micaihu.army.header

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.app.micaihu.R
import com.app.micaihu.army.callback.ArmyMemberContract
import com.app.micaihu.army.presenter.ArmyPresenter2
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.view.army.activity.ArmyOfficialPositionSetListActivity
import com.app.micaihu.view.bean.ArmyCurrentMember
import com.blankj.utilcode.util.ActivityUtils
import lib.mvp.BaseMvpCustomView

import java.io.Serializable

class ArmySetHeaderView(context: Context, private var gid: String) :
    BaseMvpCustomView<ArmyMemberContract.ArmyMemberListener, ArmyPresenter2>(context),
    ArmyMemberContract.ArmyMemberListener {

    override fun getLayoutId(): Int {
        return R.layout.army_set_official_position_header
    }

    /**
     * Stays empty until setLevel gets a non-null value; the click handler reads it at tap time, so
     * setLevel may run after initListener.
     */
    private var level: String = ""

    override fun getPresenter(): ArmyPresenter2 {
        return ArmyPresenter2(gid)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.llAddMember).setOnClickListener {
            // Does nothing until setHeaderData has stored non-null data.
            currentMember?.let { data ->
                ActivityUtils.startActivity(
                    Intent(
                        context,
                        ArmyOfficialPositionSetListActivity::class.java
                    ).apply {
                        putExtras(Bundle().apply {
                            putString(MilitaryConfig.IntentKeys.ID, gid)
                            putInt(MilitaryConfig.IntentKeys.MAX, data.totleNum)
                            putString(MilitaryConfig.IntentKeys.LEVEL, level)
                            // The cast needs memberList to be Serializable at runtime, or the tap
                            // throws ClassCastException.
                            putSerializable(MilitaryConfig.IntentKeys.LIST, data.memberList as Serializable)
                        })
                    }
                )
            }
        }
    }

    override fun initView() {

    }

    private var currentMember: ArmyCurrentMember? = null

    fun setHeaderData(armyCurrentMember: ArmyCurrentMember?) {
        // A null argument clears the stored data, so taps do nothing, but the texts keep their
        // last values.
        currentMember = armyCurrentMember
        armyCurrentMember?.let { data ->
            findViewById<TextView>(R.id.tvMemberLevel).text = data.currentLevel
            findViewById<TextView>(R.id.tvMemberTitle).text =
                "拥有此头衔的军团成员(${data.currentNum})人"
            findViewById<TextView>(R.id.tvArmyDec).text =
                "当前军团级别最高可以任命${data.totleNum}人"
            // With currentNum 2 and totleNum 5 this shows 2/5.
            findViewById<TextView>(R.id.tvArmyPositionMax).text = "${data.currentNum}/${data.totleNum}"
        }
    }

    fun setLevel(level: String?) {
        // A null level keeps the previous value.
        level?.let {
            this.level = it
        }
    }
}
