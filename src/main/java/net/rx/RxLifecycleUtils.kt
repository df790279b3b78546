/*
 * Static helpers for Rx streams: a converter that disposes a subscription when a lifecycle owner
 * reaches ON_DESTROY, and a transformer that subscribes on the IO scheduler and delivers results
 * on the Android main thread.
 */
package net.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import lifecycle.LifecycleTransformer

class RxLifecycleUtils private constructor() {
    /**
     * Throws on any construction, so only the companion and the nested object can be used.
     */
    init {
        throw IllegalStateException("Can't instance the RxLifecycleUtils")
    }

    companion object {
        fun <T> bindToLifecycle(lifecycleOwner: LifecycleOwner?): AutoDisposeConverter<T> {
            return AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycleOwner,Lifecycle.Event.ON_DESTROY))
        }

        fun <T> getTransformer(): ObservableTransformer<T, T> {
            // The single untyped transformer is cast to each T; it only changes schedulers, so the
            // element type never matters.
            return SchedulersTransformer as ObservableTransformer<T, T>
        }

        private object SchedulersTransformer : ObservableTransformer<Any,Any>{
            override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
                return upstream.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            }

        }

    }

    /** 绑定生命周期：owner 为 null 时只切换线程 */
    object LifecycleBinder {
        /**
         * Lets Java callers use bind() with no argument, which passes a null owner.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> bind(owner: LifecycleOwner? = null): LifecycleTransformer<T> = LifecycleTransformer(owner)
    }
}
