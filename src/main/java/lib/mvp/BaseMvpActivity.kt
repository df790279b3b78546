/*
 * Base activity that pairs a presenter with its view. initPresenter builds the presenter through
 * createPresenter and attaches this activity as V; onDestroy hides the loading dialog, detaches
 * the presenter and drops it before super.onDestroy. Loading is shown with a lazily created
 * LoadingDialog, and findViewCached memoizes findViewById results by id.
 */
package lib.mvp

import android.view.View
import com.app.widget.dialog.LoadingDialog
import lifecycle.LifecycleTransformer
import mvp.presenter.MvpPresenter
import mvp.presenter.MvpView
import net.rx.RxLifecycleUtils

abstract class BaseMvpActivity<V : MvpView, P : MvpPresenter<V>?> : BaseActivity(), MvpView {

    protected var mPresenter: P? = null
    private var viewCache: HashMap<Int,View?>? = null
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog() }

    override fun initPresenter() {
        mPresenter = createPresenter()
        //noinspection unchecked
        mPresenter?.attachView(this as V)
    }


    protected abstract fun createPresenter(): P

    override fun showLoading(loadingText: String) {
        loadingDialog.show(supportFragmentManager)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(error: String) {
        // 可以在这里显示错误信息
    }

    override fun onError(throwable: Throwable?) {

    }




    override fun findViewCached(id:Int):View?{
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null lookup result is stored as null and retried on the next call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


    override fun clearViewCache(){
        if (viewCache != null){
            viewCache!!.clear()
        }
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return RxLifecycleUtils.LifecycleBinder.bind(this)
    }

    override fun onDestroy() {
        // The dialog is dismissed and the presenter detached before the superclass teardown runs.
        hideLoading()
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroy()
    }
}
