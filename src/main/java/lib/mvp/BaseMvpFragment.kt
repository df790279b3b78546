/*
 * Fragment MVP base whose presenter is created in attachPresenter and released in onDestroy. A
 * loading dialog is created lazily and shown through the child fragment manager. A view cache over
 * the fragment's root is cleared in onDestroyView, which runs before onDestroy detaches the
 * presenter. bindLifecycle ties Rx streams to this fragment.
 */
package lib.mvp

import android.view.View
import com.app.widget.dialog.LoadingDialog
import lifecycle.LifecycleTransformer
import mvp.presenter.MvpPresenter
import mvp.presenter.MvpView
import net.rx.RxLifecycleUtils

/**
 * Fragment MVP 基类
 */
abstract class BaseMvpFragment<V : MvpView, P : MvpPresenter<V>> : BaseFragment(), MvpView {

    protected var mPresenter: P? = null
    private var loadingDialog: LoadingDialog? = null

    private var viewCache: HashMap<Int, View?>? = null

    protected abstract fun createPresenter(): P

    override fun attachPresenter() {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    override fun showLoading(loadingText: String) {
        // One dialog instance is reused across calls and is tagged with the concrete class's
        // simple name.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        loadingDialog?.show(childFragmentManager, javaClass.simpleName)
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(error: String) {
    }

    override fun onError(throwable: Throwable?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing first covers a loading state that is still open when the fragment is
        // destroyed.
        hideLoading()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return RxLifecycleUtils.LifecycleBinder.bind(this)
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }

        var view = cache[id]
        if (view == null) {
            // Before the view is created or after it is gone, getView is null, so the method
            // returns null and caches nothing.
            val root = getView() ?: return null
            view = root.findViewById(id)
            cache[id] = view
        }
        return view
    }
}
