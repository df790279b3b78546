/*
 * Base fragment that inflates its own layout, runs a fixed setup sequence once the view exists,
 * and defers a lazy load to the first resume in which it is visible. onCreateView inflates
 * getLayoutId() into rootView, then onViewCreated runs the subclass hooks in order. onResume calls
 * lazyLoad at most once per view lifetime, guarded by isLoaded, and onDestroyView resets that flag
 * and empties the findView cache so a recreated view starts fresh. The navigate helpers build
 * explicit intents from the host activity and start them through ActivityUtils.
 */
package lib.mvp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.app.utils.R
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import lifecycle.LifecycleTransformer
import mvp.presenter.MvpView
import net.rx.RxLifecycleUtils

abstract class BaseFragment2 : Fragment(), MvpView {
    val classTag: String = javaClass.simpleName

    var rootView: View? = null
    /**
     * Inflated without a parent on first access and reused afterwards; as with any view, it can
     * sit in only one parent at a time.
     */
    protected val loadingView: View by lazy {
        layoutInflater.inflate(R.layout.view_loading_view, null, false)
    } // 加载中视图

    protected val errorView: View by lazy {
        layoutInflater.inflate(R.layout.view_error_view, null, false)
    } // 错误视图



    /**
     * Each call inflates a new view; the default text is read with getString when the call is
     * made.
     */
    protected open fun createEmptyView(
        @DrawableRes resId: Int=R.drawable.empty_icon_news,
        emptyText: String= getString(R.string.no_data_text),
        height: Float=0f,
        ): View {
        //创建空布局
        val emptyView: View = layoutInflater.inflate(R.layout.view_no_more_view, null, false)
        (emptyView.findViewById<View>(R.id.ivNoDateView) as ImageView).setImageResource(resId)
        (emptyView.findViewById<View>(R.id.tvMessage) as TextView).text = emptyText
        // Height is in dp, e.g. 120f gives MATCH_PARENT width and SizeUtils.dp2px(120f) pixels of
        // height; zero or negative leaves the layout params unset, so the parent's defaults apply.
        if (height > 0) {
            val layoutParams: ViewGroup.LayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(height))
            emptyView.layoutParams = layoutParams
        }
        return emptyView
    }



    /** 是否已加载数据 */
    private var isLoaded: Boolean = false

    @LayoutRes
    protected abstract fun getLayoutId(): Int
    open fun initListeners() {}
    open fun handleArguments(bundle: Bundle) {}
    protected abstract fun setupContent()
    protected abstract fun loadData()
    override fun showLoading(loadingText: String) {

    }

    override fun hideLoading() {

    }
    protected open fun onRetry() {}

    /** 懒加载初始化 */
    protected abstract fun lazyLoad()

    /** 视图创建完成回调 */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Arguments reach handleArguments only when a bundle was set; listeners are wired next,
        // then loadData runs, and setupContent comes last.
        arguments?.let { handleArguments(it) }
        initListeners()

        loadData() // 加载数据
        // 内容绑定
        setupContent()
    }

    private fun initView() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflating with a null root means the layout_* attributes on the XML root are not applied
        // against the container.
        rootView = inflater.inflate(getLayoutId(), null)
        return rootView
    }

    /** 视图销毁时重置状态 */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag lets lazyLoad run again when the view is recreated, for example on
        // return from the back stack.
        isLoaded =false
        clearViewCache() // 清空视图缓存
    }

    /** 错误 */
    override fun onError(throwable: Throwable?) {

    }


    /** Activity恢复时检查懒加载 */
    override fun onResume() {
        super.onResume()
        // A fragment hidden with hide() skips lazyLoad here and waits for a later onResume in
        // which it is not hidden.
        if (!isLoaded && !isHidden) {
            lazyLoad()
            isLoaded = true
        }
    }

    override fun showError(error: String) {
    }

    open fun clearViewCache() {
        // The cache is null until findView is first called.
        viewCache?.clear()
    }

    // 存储已查找过的视图
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns null, caching nothing, when the fragment has no view yet; a null findViewById result
     * is stored as null, so that id is looked up again next time.
     */
    open fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val map: MutableMap<Int, View?> = viewCache as MutableMap<Int, View?>
        var view: View? = map.get(id)
        if (view == null) {
            view = getView() ?: return null
            view = view.findViewById<View>(id)
            map.set(id, view)
        }
        return view
    }

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    protected open fun navigate(actClass: Class<*>) {
        val mContext = activity
        if (mContext != null) {
            val mIntent = Intent()
            mIntent.setClass(mContext, actClass)
            ActivityUtils.startActivity(mIntent)
        }
    }

    protected open fun navigateWithBundle(actClass: Class<*>, bundle: Bundle) {
        val mContext = activity
        if (mContext != null) {
            val mIntent = Intent()
            mIntent.setClass(mContext, actClass)
            mIntent.putExtras(bundle)
            ActivityUtils.startActivity(mIntent)
        }
    }

    /**
     * resultCode is passed as the request code together with this fragment.
     */
    protected open fun navigateForResult(actClass: Class<*>, resultCode: Int) {
        val mContext = activity
        if (mContext != null) {
            val mIntent = Intent()
            mIntent.setClass(mContext, actClass)
            ActivityUtils.startActivityForResult(this, mIntent, resultCode)
        }
    }

    protected open fun navigateForResultWithBundle(
        actClass: Class<*>,
        bundle: Bundle,
        resultCode: Int
    ) {
        val mContext = activity
        if (mContext != null) {
            val mIntent = Intent()
            mIntent.setClass(mContext, actClass)
            mIntent.putExtras(bundle)
            ActivityUtils.startActivityForResult(this, mIntent, resultCode)
        }
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
       return RxLifecycleUtils.LifecycleBinder.bind(this)

    }

}
