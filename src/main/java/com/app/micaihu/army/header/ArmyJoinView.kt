/*
 * Shows either the user's own army card or a create-army entry, and setMyArmyData picks which one.
 * The group passed to setMyArmyData is kept in a field so that the card's click handler can open
 * that group's detail screen. Both click handlers first send a user with no uid to login. Binding
 * a group whose status is "1" also posts true on the joinArmySuccess LiveEventBus channel.
 */
package com.app.micaihu.army.header

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.micaihu.R
import com.app.micaihu.account.UserInfoManager
import com.app.micaihu.constant.MilitaryConfig.IntentKeys
import com.app.micaihu.image.loadImage
import com.app.micaihu.view.army.activity.ArmyCreateActivity
import com.app.micaihu.view.army.activity.ArmyDetailActivity
import com.app.micaihu.view.bean.ArmyList
import com.app.utils.prefs.UserDataStore
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import lib.mvp.BaseCustomView

class ArmyJoinView(context: Context) : BaseCustomView(context) {

    /**
     * Holds the last group given to setMyArmyData, or null after a null bind. The click handler
     * reads it at click time, so it is not captured when the listeners are set.
     */
    private var myArmyGroup: ArmyList.MyArmyGroup? = null

    override fun getLayoutId(): Int {
        return R.layout.army_join_no_header
    }

    override fun initData() {
    }

    override fun setListeners() {
        findViewById<LinearLayout>(R.id.llMyArmy).setOnClickListener {
            // an empty uid means the user is not logged in
            if (UserDataStore.instance.uid.isEmpty()) {
                UserInfoManager.getInstance().refreshLogin(ActivityUtils.getTopActivity())

            } else {
                // With no group bound, the tap does nothing. The card is hidden in that case
                // anyway, because setMyArmyData(null) sets it to GONE.
                if (myArmyGroup != null) {

                    val intent = Intent(ActivityUtils.getTopActivity(), ArmyDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(
                        IntentKeys.ID, myArmyGroup!!.gid
                    )
                    // The viewer's own uid is sent as TO_UID, next to the group id in ID.
                    bundle.putString(
                        IntentKeys.TO_UID, UserDataStore.instance.uid
                    )
                    intent.putExtras(bundle)
                    ActivityUtils.startActivity(intent)
                }
            }
        }
        findViewById<LinearLayout>(R.id.llCreateLegion).setOnClickListener {
            if (UserDataStore.instance.uid.isEmpty()) {
                UserInfoManager.getInstance().refreshLogin(ActivityUtils.getTopActivity())
            } else {
                ActivityUtils.startActivity(
                    Intent(
                        ActivityUtils.getTopActivity(),
                        ArmyCreateActivity::class.java
                    )
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setMyArmyData(data: ArmyList.MyArmyGroup?) {
        // The group is stored before the views change, so a later tap on the card opens this
        // group.
        myArmyGroup = data
        // A null group shows only the create entry, and a non-null group shows only the card.
        // After each call, exactly one of the two is visible.
        if (data == null) {
            findViewById<LinearLayout>(R.id.llMyArmy).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llCreateLegion).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llMyArmy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCreateLegion).visibility = View.GONE
            val ivArmyIcon = findViewById<ImageView>(R.id.ivArmyIcon)
            ivArmyIcon.loadImage(data.icon)
            findViewById<TextView>(R.id.tvArmyTitle).text = data.title
            findViewById<TextView>(R.id.tvDescription).text = data.description
            // The red color is set for every status, so all the labels below share it.
            findViewById<TextView>(R.id.tvMember).setTextColor(ColorUtils.string2Int("#E51919"))
            // Statuses "2" and "4" show the same label; only "4" makes tvRefuse visible. Any other
            // status leaves tvMember's text and tvRefuse's visibility as an earlier bind set them.
            when (data.status) {
                "0" -> {
                    findViewById<TextView>(R.id.tvMember).text = "待审核"
                    findViewById<TextView>(R.id.tvRefuse).visibility = View.GONE
                }

                "1" -> {
                    findViewById<TextView>(R.id.tvMember).text = "已通过"
                    findViewById<TextView>(R.id.tvRefuse).visibility = View.GONE
                }

                "2" -> {
                    findViewById<TextView>(R.id.tvMember).text = "已拒绝"
                    findViewById<TextView>(R.id.tvRefuse).visibility = View.GONE
                }
                "4" -> {
                    findViewById<TextView>(R.id.tvMember).text = "已拒绝"
                    findViewById<TextView>(R.id.tvRefuse).visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.tvGid).text = ("番号 " + data.gid)
            findViewById<TextView>(R.id.tvWarZone).text = data.warZone
            findViewById<TextView>(R.id.tvLevel).text = data.level
            // This posts on every bind with status "1", so binding the same approved group twice
            // posts twice.
            if (data.status == "1") {
                LiveEventBus.get<Boolean>("joinArmySuccess").post(true)
            }
        }
    }
}
