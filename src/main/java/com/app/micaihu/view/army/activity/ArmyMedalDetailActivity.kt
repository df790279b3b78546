/*
 * Shows a medal detail screen whose background image spins without stopping. initData attaches a
 * lazily built rotation to the background view, and onDestroy detaches it again.
 */
package com.app.micaihu.view.army.activity

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.app.micaihu.R
import com.app.micaihu.army.callback.ArmyMemberContract.ArmyMemberListener
import com.app.micaihu.army.presenter.ArmyPresenter2
import lib.mvp.BaseMvpActivity

class ArmyMedalDetailActivity : BaseMvpActivity<ArmyMemberListener, ArmyPresenter2>(), ArmyMemberListener {

    override fun getLayoutId(): Int {
        return R.layout.army_medal_detail_activity
    }

    override fun initData() {
        startBgAnimation()
    }

    override fun initView() {
    }

    /**
     * Built once on first use, then reused. Pivots on the view's own centre (0.5 of its width and
     * height) and turns 360 degrees every 5000 ms, repeating forever after a 10 ms start offset.
     */
    private val rotateAnimation: RotateAnimation by lazy {
        RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = LinearInterpolator()  //设置匀速旋转
            duration = 5000  //设置动画持续时间
            repeatCount = Animation.INFINITE  //设置重复次数
            fillAfter = true
            startOffset = 10
        }
    }
    private fun startBgAnimation(){
        val ivArmyMedalBg = findViewById<ImageView>(R.id.ivArmyMedalBg)
        ivArmyMedalBg.setAnimation(rotateAnimation)
    }
    override fun createPresenter(): ArmyPresenter2 {
        return ArmyPresenter2("")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Looks the view up again and clears its animation so the endlessly repeating rotation is
        // no longer attached once the screen is destroyed.
        val ivArmyMedalBg = findViewById<ImageView>(R.id.ivArmyMedalBg)
        ivArmyMedalBg.setAnimation(null)
    }
}
