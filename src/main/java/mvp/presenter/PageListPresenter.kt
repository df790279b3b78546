package mvp.presenter

import io.reactivex.rxjava3.core.Observable
import net.rx.ResultCallback

/**
 * 分页加载列表的 Presenter：refresh() 从第一页重新加载，loadMore() 加载下一页。
 * 交给 View 的 loadType：1 刷新成功，2 刷新失败，3 加载更多成功，4 加载更多失败
 */
abstract class PageListPresenter<V : MvpView> : MvpPresenter<V>() {
    /** 下一次请求的页码 */
    protected var page = 1
        private set
    private var isRefresh = true

    fun refresh() {
        page = 1
        isRefresh = true
        loadPage()
    }

    fun loadMore() {
        isRefresh = false
        loadPage()
    }

    /** 请求第 page 页，用 subscribePage 订阅 */
    protected abstract fun loadPage()

    /**
     * 订阅一页的请求：成功时页码加一；结果（失败时为 null）与 loadType 交给 onLoaded，失败时再通知 View 的 onError
     */
    protected fun <T> subscribePage(observable: Observable<T>, onLoaded: (T?, Int) -> Unit) {
        subscribe(observable, object : ResultCallback<T>() {
            override fun onSuccess(t: T?) {
                page++
                onLoaded(t, if (isRefresh) 1 else 3)
            }

            override fun onFailure(e: Throwable?) {
                onLoaded(null, if (isRefresh) 2 else 4)
                getView()?.onError(e)
            }
        })
    }
}
