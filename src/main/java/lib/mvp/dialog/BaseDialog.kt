/*
 * Base Dialog whose onCreate removes the title, sets the layout, makes the window background
 * transparent and full width, then calls initListeners and fillViews in that order.
 */
package lib.mvp.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes

/**
 * 对话框基类：显示时加载布局，再设置监听、填充数据
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /** 设置点击等监听 */
    protected abstract fun initListeners()

    /** 用数据填充视图 */
    protected abstract fun fillViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; Android throws when a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Applied after setContentView: the width fills the screen and the height follows the
        // content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initListeners()
        fillViews()
    }
}
