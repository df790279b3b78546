/*
 * Base Activity that fixes the startup order inside onCreate: window flags, swipe-back, status bar
 * style, layout, intent extras, then the subclass hooks. It also offers lazily inflated loading
 * and error views, an empty-state view built through inflateEmptyView, and shortcuts for starting
 * other activities.
 */
package lib.mvp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.app.utils.R
import com.blankj.utilcode.util.BarUtils

/**
 * Activity 基类：设置布局后依次调用 handleArguments、initPresenter、initView、initListener、initData
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Simple class name read once when the instance is built; getTag returns it.
     */
    private val tagName: String = javaClass.simpleName

    protected lateinit var mActivity: Activity
    protected lateinit var mContext: Context

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        mContext = this
        // Called with fixed values; subclasses change the result by overriding these methods, not
        // by passing other arguments.
        setFullScreen(false)
        setSwipeBackEnabled(true)
        initStatusBar(true)
        // The layout is set before the hooks below, so initView can already find its views.
        setContentView(getLayoutId())
        // handleArguments runs only when the launching intent carries extras.
        intent?.extras?.let { handleArguments(it) }
        initPresenter()
        initView()
        initListener()
        initData()
    }

    /** 请求使用的 tag */
    fun getTag(): String = tagName

    /** 状态栏：lightMode 为 true 时使用深色图标 */
    protected open fun initStatusBar(lightMode: Boolean) {
        BarUtils.setStatusBarLightMode(this, lightMode)
    }

    protected open fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /** 是否可右滑返回，子类可关闭 */
    protected open fun setSwipeBackEnabled(enabled: Boolean) {}

    /** 页面参数（Intent 的 extras） */
    protected open fun handleArguments(bundle: Bundle) {}
    protected open fun initPresenter() {}
    protected open fun initView() {}
    protected open fun initListener() {}
    protected open fun initData() {}

    fun openActivity(actClass: Class<*>) {
        startActivity(Intent(this, actClass))
    }

    fun openActivity(actClass: Class<*>, bundle: Bundle) {
        startActivity(Intent(this, actClass).putExtras(bundle))
    }

    /** 加载中视图 */
    protected val loadingView: View by lazy { layoutInflater.inflate(R.layout.view_loading_view, null, false) }

    /** 错误视图 */
    protected val errorView: View by lazy { layoutInflater.inflate(R.layout.view_error_view, null, false) }

    /** 空数据视图 */
    protected fun createEmptyView(
        @DrawableRes resId: Int = R.drawable.empty_icon_news,
        text: String = getString(R.string.no_data_text),
        height: Float = 0f,
    ): View = layoutInflater.inflateEmptyView(resId, text, height)

    /**
     * Plain findViewById with no cache; clearViewCache does nothing here.
     */
    open fun findViewCached(id: Int): View? = findViewById(id)

    open fun clearViewCache() {}
}
