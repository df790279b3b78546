/*
 * Composes a stream with RxLifecycleUtils.getTransformer and, when an owner is given, also ends it
 * at the owner's ON_DESTROY.
 */
package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import net.rx.RxLifecycleUtils

/**
 * 请求在 io 线程执行、主线程回调，并在 owner 销毁时结束
 */
class LifecycleTransformer<T>(private val owner: LifecycleOwner?) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        val scheduled = upstream.compose(RxLifecycleUtils.getTransformer<T>())
        // With a null owner the stream is not tied to any lifecycle.
        val lifecycleOwner = owner ?: return scheduled
        // takeUntil completes the stream at the first ON_DESTROY the observer emits.
        return scheduled.takeUntil(Observable.create<Lifecycle.Event> { emitter ->
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) emitter.onNext(event)
            }
            // Lifecycle observers must be added on the main thread, hence the subscribeOn below.
            lifecycleOwner.lifecycle.addObserver(observer)
            // Removes the observer once takeUntil disposes this inner source, for example after
            // the main stream ends.
            emitter.setCancellable { lifecycleOwner.lifecycle.removeObserver(observer) }
        }.subscribeOn(AndroidSchedulers.mainThread()))
    }
}
