/*
 * Fragment-based MVP base that creates its presenter when listeners are initialized and detaches
 * and drops it in onDestroy. It also keeps an id-to-View cache over the fragment's root view,
 * which is emptied in onDestroyView so that views from a destroyed layout are not reused.
 */
package lib.mvp

import android.view.View
import mvp.presenter.MvpPresenter
import mvp.presenter.MvpView

/**
 * Fragment MVP 基类
 */
abstract class BaseMvpActivity2<V : MvpView, P : MvpPresenter<V>> : BaseFragment2() {

    protected var mPresenter: P? = null

    private var viewCache2: HashMap<Int, View?>? = null

    override fun initListeners() {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    protected abstract fun createPresenter(): P

    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun findView(id: Int): View? {

        val cache = viewCache2 ?: HashMap<Int, View?>().also { viewCache2 = it }

        var view = cache[id]
        if (view == null) {
            // Without a root view, nothing is looked up or cached.
            val root = getView() ?: return null
            view = root.findViewById(id)
            cache[id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache2?.clear()
    }
}
