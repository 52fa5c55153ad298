/*
 * Rejects calls made off the main thread by signalling onSubscribe and then onError with an
 * IllegalStateException naming the current thread, and returning false.
 */
package app.threading

import android.os.Looper
import e7.w_2
import io.reactivex.rxjava3.disposables.Disposable

object MainThreadGuard {
    @JvmStatic
    fun checkMainThread(observer: w_2<*>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposable.d())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            return false
        }
        return true
    }
}
