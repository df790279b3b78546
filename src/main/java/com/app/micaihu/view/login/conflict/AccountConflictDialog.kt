/*
 * Shows a dialog comparing two conflicting accounts and reports which one the user picks. The
 * AccountConflict passed in fills two mirrored panels: the current account and the conflicting
 * one. Tapping a panel sets currentSelect and swaps the on/off backgrounds between the panels. OK
 * or Cancel dismisses the dialog and then notifies the listener set through
 * setOnClickListenerNonNull.
 */
package com.app.micaihu.view.login.conflict

import android.content.Context
import com.app.micaihu.R
import com.app.micaihu.image.loadCircleImage
import com.app.micaihu.image.loadImage
import com.app.micaihu.view.bean.AccountConflict
import kotlinx.android.synthetic.main.login_bind_account_conflict_dialog.*
import lib.mvp.dialog.BaseDialog

/**
 * 描述：账号冲突
 */
class AccountConflictDialog(context: Context, user: AccountConflict) : BaseDialog(context) {

    /**
     * May stay null, in which case OK and Cancel only dismiss the dialog.
     */
    var mOnClickListener: ConflictClickListener? = null
    /**
     * True means the current account's panel is chosen and false means the other one; defaults to
     * the current account.
     */
    var currentSelect: Boolean = true
    var user: AccountConflict? = user

    init {
        // Outside taps and back presses cannot close the dialog, so the user can leave it only
        // through OK or Cancel.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getLayoutId(): Int = R.layout.login_bind_account_conflict_dialog

    fun setOnClickListenerNonNull(onClickListener: ConflictClickListener) {
        this.mOnClickListener = onClickListener
    }

    override fun initListeners() {
        rlCurrent.setOnClickListener {
            currentSelect = true
            rlCurrent.setBackgroundResource(R.drawable.account_conflict_on_bg)
            rlOther.setBackgroundResource(R.drawable.account_conflict_off_bg)
        }

        rlOther.setOnClickListener {
            currentSelect = false
            rlOther.setBackgroundResource(R.drawable.account_conflict_on_bg)
            rlCurrent.setBackgroundResource(R.drawable.account_conflict_off_bg)
        }

        tvOk.setOnClickListener {
            // The dialog is dismissed first, then the listener receives the selection as it stood
            // at the tap.
            dismiss()
            mOnClickListener?.onConfirm(currentSelect)
        }

        tvCancel.setOnClickListener {
            dismiss()
            mOnClickListener?.onCancel()
        }

    }

    override fun fillViews() {
        // Each panel is filled only when its account is non-null; a null user leaves both panels
        // as the layout defines them.
        user?.let {
            it.currentUser?.let { accountInfo ->
                ivHeadPic.loadCircleImage(accountInfo.headPic, R.mipmap.image_default_round)
                tvNickName.text = accountInfo.nickName
                tvMilitaryTime.text = accountInfo.militaryTime
                tvScore.text = accountInfo.score
                tvGold.text = accountInfo.gold
                ivRankIcon.loadImage(accountInfo.rankIcon)
                tvRankName.text = accountInfo.rankName
                tvRegisterTime.text = accountInfo.registerTime
                tvClashDesc.text = accountInfo.clashDesc
            }

            it.clashUser?.let { accountInfo ->
                ivHeadPicOther.loadCircleImage(accountInfo.headPic, R.mipmap.image_default_round)
                tvNickNameOther.text = accountInfo.nickName
                tvMilitaryTimeOther.text = accountInfo.militaryTime
                tvScoreOther.text = accountInfo.score
                tvGoldOther.text = accountInfo.gold
                ivRankIconOther.loadImage(accountInfo.rankIcon)
                tvRankNameOther.text = accountInfo.rankName
                tvRegisterTimeOther.text = accountInfo.registerTime
                tvClashDescOther.text = accountInfo.clashDesc
            }
        }
    }


    interface ConflictClickListener {
        /**
         * Receives true when the current account was chosen and false for the conflicting one.
         */
        fun onConfirm(currentSelect: Boolean)
        fun onCancel()
    }
}
