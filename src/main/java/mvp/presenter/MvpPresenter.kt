/*
 * Holds a weak reference to a view and runs Rx streams for it, passing each result or error to a
 * ResultCallback and then calling the view's onRequestFinished. Call attachView before subscribe,
 * or the view hooks are skipped and only the callback hears back. If the view returns an
 * AutoDispose converter, the subscription is bound through it.
 */
package mvp.presenter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import net.rx.ResultCallback
import net.rx.ResultObserver
import net.rx.RxLifecycleUtils
import java.lang.ref.WeakReference

open class MvpPresenter<V : MvpView> {
    /**
     * Weak, so the presenter does not keep a destroyed view alive; it is null until attachView
     * runs.
     */
    private var viewRef: WeakReference<V>? = null

    /**
     *  当前View
     */
    fun getView(): V? {
        return viewRef?.get()
    }

    fun attachView(view: V) {
        this.viewRef = WeakReference(view)
    }

    /**
     * Clears the referent but keeps the reference object, so getView returns null from then on.
     */
    fun detachView() {
        this.viewRef?.clear()
    }

    fun <T> subscribe(observable: Observable<T>, observer: ResultCallback<T>){
        subscribeInternal(observable,observer, RxLifecycleUtils.getTransformer())
    }


    // Binds the subscription to the view's lifecycle when the view provides a converter
    private fun <T> subscribeInternal(observable: Observable<T>, listener: ResultCallback<T>?, compose: ObservableTransformer<T, T>) {
        val view = getView()
        // A missing view or a null converter takes the plain path; otherwise the converter is
        // requested again below and the stream is bound through it.
        if (view?.bindAutoDispose<T>() == null) {
            observable.compose(compose).subscribe(object : ResultObserver<T>() {
                override fun onFailure(e: Throwable?) {
                    listener?.onFailure(e)
                    getView()?.onRequestFinished()
                }

                override fun onSuccess(result: T) {
                    listener?.onSuccess(result)
                    getView()?.onRequestFinished()
                }

            })
        } else {
            observable.compose(compose).to(getView()?.bindAutoDispose<T>()).subscribe(
                    object : ResultObserver<T>() {
                        override fun onFailure(e: Throwable?) {
                            listener?.onFailure(e)
                            getView()?.onRequestFinished()
                        }

                        override fun onSuccess(result: T) {
                            listener?.onSuccess(result)
                            getView()?.onRequestFinished()
                        }
                    }
            )
        }

    }
}
