package app.profile.album

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Counts down to an expiry time, publishing the seconds left.
 */
interface ExpiryTimer {

    fun startTimer(expiryTimeMillis: Long, secondsLeftLiveData: MutableLiveData<Int>): Disposable
}
