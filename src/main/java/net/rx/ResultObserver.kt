/*
 * Adapts an RxJava Observer to two callbacks: items go to onSuccess, errors are logged and go to
 * onFailure, and the stored subscription is disposed on completion or error.
 */
package net.rx

import com.blankj.utilcode.util.LogUtils
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

abstract class ResultObserver<T> : Observer<T> {

    private var disposable: Disposable? = null

    override fun onComplete() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
    }

    /**
     * Runs once per item, so a stream that emits several items calls onSuccess several times.
     */
    override fun onNext(o: T) {
        onSuccess(o)
    }



    override fun onError(e: Throwable) {
        LogUtils.i(e) // 输出日志信息
        onFailure(e)
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }


    //请求成功
    abstract fun onSuccess(result: T)

    //请求失败
    abstract fun onFailure(e: Throwable?)
}
