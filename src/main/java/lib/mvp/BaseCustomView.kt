/*
 * Base FrameLayout that inflates its layout into itself at construction and defers setup to window
 * attachment: attachPresenter runs on every attach, the four init hooks only on the first.
 */
package lib.mvp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * 自定义 View 基类：创建时加载布局；加入窗口时绑定 presenter，第一次加入时调用初始化方法
 */
abstract class BaseCustomView(context: Context) : FrameLayout(context) {
    /**
     * Survives detach and reattach, so re-adding the view does not repeat setup.
     */
    private var initialized = false

    init {
        // Runs from the base init before subclass properties are initialised, so getLayoutId must
        // not read subclass state.
        LayoutInflater.from(context).inflate(this.getLayoutId(), this, true)
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachPresenter()
        if (!initialized) {
            initialized = true
            initView()
            initListener()
            setListeners()
            initData()
        }
    }

    protected open fun attachPresenter() {}
    protected open fun initView() {}
    protected open fun initListener() {}
    protected open fun setListeners() {}
    protected open fun initData() {}

    open fun findCachedView(id: Int): View? = findViewById(id)

    open fun clearViewCache() {}
}
