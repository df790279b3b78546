/*
 * Custom-view MVP base that gets a presenter in attachPresenter, attaches itself as the
 * presenter's view, and releases the presenter when the view leaves the window. Loading, error and
 * lifecycle-binding calls are accepted but do nothing. Views found by id are cached until
 * clearViewCache is called.
 */
package lib.mvp

import android.content.Context
import android.view.View
import lifecycle.LifecycleTransformer
import mvp.presenter.MvpPresenter
import mvp.presenter.MvpView

abstract class BaseMvpCustomView<V : MvpView, P : MvpPresenter<V>>(context: Context) :
    BaseCustomView(context), MvpView {

    private var mPresenter: P? = null

    private var viewCache: HashMap<Int, View?>? = null

    protected abstract fun getPresenter(): P

    protected fun getMPresenter(): P? {
        return mPresenter
    }

    protected fun setMPresenter(presenter: P?) {
        this.mPresenter = presenter
    }


    override fun attachPresenter() {
        mPresenter = getPresenter()
        mPresenter?.attachView(this as V)
    }


    /**
     * Detaching here and clearing the field means a later attachPresenter call starts with a newly
     * obtained presenter.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T>? {
        // 自定义 View 不支持生命周期绑定
        return null
    }

    override fun showLoading(loadingText: String) {
        // 不支持在 customView 中显示 loading 效果
    }

    override fun hideLoading() {
        // 不支持在 customView 中隐藏 loading 效果
    }

    override fun showError(error: String) {
    }

    override fun onError(throwable: Throwable?) {
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        val cache: HashMap<Int, View?> = this.viewCache ?: HashMap<Int, View?>().also {
            this.viewCache = it
        }

        var view = cache[id]
        // Null entries count as misses, so an id that was not found is looked up again on the next
        // call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }


}
