/*
 * Base fragment, also usable as a dialog through show, that inflates getLayoutId in onCreateView
 * and runs a fixed chain of hooks in onViewCreated. Arguments go to three hooks first, then view,
 * presenter, listener and data hooks run in turn. lazyLoad runs once per view lifetime, at the
 * first resume while the fragment is not hidden.
 */
package lib.mvp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.app.utils.R
import com.blankj.utilcode.util.ActivityUtils

/**
 * Fragment 基类，也可作为对话框显示（show）；加入页面容器时作为普通 Fragment。
 * 视图创建后依次调用初始化方法，第一次可见时调用 lazyLoad
 */
abstract class BaseFragment : DialogFragment() {
    /**
     * Set in onCreateView and not cleared in onDestroyView; only this class can assign it.
     */
    var rootView: View? = null
        private set

    /** 是否已懒加载 */
    private var isLoaded: Boolean = false

    @LayoutRes
    protected open fun getLayoutId(): Int = getLayoutRes()

    @LayoutRes
    protected open fun getLayoutRes(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three argument hooks run only when arguments were set.
        arguments?.let {
            handleArguments(it)
            initArguments(it)
            readArguments(it)
        }
        initView()
        initViews()
        // The presenter is attached after both view hooks and before the listener hooks.
        attachPresenter()
        initListener()
        initListeners()
        setupClickListeners()
        initData()
        loadData()
        setupContent()
    }

    override fun onResume() {
        super.onResume()
        // A fragment hidden when it resumes is not loaded at that point.
        if (!isLoaded && !isHidden) {
            lazyLoad()
            isLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting here makes lazyLoad run again once the view is recreated.
        isLoaded = false
    }

    fun getContentView(): View? = rootView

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

    protected fun navigateWithBundle(actClass: Class<*>, bundle: Bundle) {
        // Does nothing when the fragment is not attached to an activity.
        val context = activity ?: return
        ActivityUtils.startActivity(Intent(context, actClass).putExtras(bundle))
    }

    open fun show(manager: FragmentManager) {
        // The class's simple name is used as the fragment tag.
        show(manager, javaClass.simpleName)
    }

    /** 关闭对话框；没有显示时什么也不做 */
    override fun dismiss() {
        // The isAdded check makes this a no-op before show; dismissAllowingStateLoss also works
        // after state has been saved.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    open fun handleArguments(bundle: Bundle) {}
    open fun initArguments(bundle: Bundle) {}
    open fun readArguments(bundle: Bundle) {}
    protected open fun initView() {}
    protected open fun initViews() {}
    protected open fun attachPresenter() {}
    protected open fun initListener() {}
    protected open fun initListeners() {}
    protected open fun setupClickListeners() {}
    protected open fun initData() {}
    protected open fun loadData() {}
    protected open fun setupContent() {}
    protected open fun lazyLoad() {}

    /**
     * Searches only under rootView, so it returns null before onCreateView.
     */
    open fun findCachedView(id: Int): View? = rootView?.findViewById(id)

    open fun clearViewCache() {}
}
