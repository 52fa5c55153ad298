package app.profile.album

import androidx.lifecycle.MutableLiveData
import app.crashlytics.CrashlyticsInterface
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Publishes the seconds left until expiryTimeMillis to LiveData, ticking once per second until
 * expiry is reached.
 */
internal class CountdownTimer @Inject constructor(
    private val crashlytics: CrashlyticsInterface
) : ExpiryTimer {

    override fun startTimer(expiryTimeMillis: Long, secondsLeftLiveData: MutableLiveData<Int>): Disposable {
        // Zero initial delay, so the first value is published at once.
        val secondsObservable = Observable.interval(0, 1, TimeUnit.SECONDS)
        return subscribe(expiryTimeMillis, secondsLeftLiveData, secondsObservable)
    }

    fun subscribe(
        expiryTimeMillis: Long,
        secondsLeftLiveData: MutableLiveData<Int>,
        secondsObservable: Observable<Long>
    ): Disposable {
        // takeUntil passes on the tick at which the predicate first holds and then completes, so
        // the last update shows zero or fewer seconds left.
        return secondsObservable
            .takeUntil(ExpiryPredicate(expiryTimeMillis))
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { logTimerError(it) },
                onNext = { updateSecondsLeft(expiryTimeMillis, secondsLeftLiveData, it) }
            )
    }

    private fun logTimerError(throwable: Throwable) {
        crashlytics.recordException(Throwable("AlbumRepository startTimer onError", throwable))
    }

    private fun updateSecondsLeft(expiryTimeMillis: Long, secondsLeftLiveData: MutableLiveData<Int>, tick: Long) {
        val timeToExpireMillis = expiryTimeMillis - System.currentTimeMillis()
        val showSeconds = timeToExpireMillis < 60_000L

        val currentSecondsLeft = secondsLeftLiveData.value
        // Whole minutes from the last published value, e.g. 125 seconds gives 2.
        val currentExpiryMinutesCeil = currentSecondsLeft?.floorDiv(60)

        // Whole minutes of real time left, e.g. 119_500 ms gives 1, which differs from 2 and
        // forces an update.
        val newExpiryMinutesCeil = timeToExpireMillis.floorDiv(60_000L).toInt()

        // We minimise UI refreshes here, there is no need to exactly follow interval timer.
        // For example - there is no point to update UI when seconds is 999 and then immediately
        // to 998 when seconds are hidden.
        // If seconds are hidden, a change of the whole minutes left is enough to update UI.
        if (showSeconds || newExpiryMinutesCeil != currentExpiryMinutesCeil) {
            // Rounded down to whole seconds, e.g. 90_500 ms gives 90; negative once expiry has
            // passed.
            secondsLeftLiveData.postValue(timeToExpireMillis.floorDiv(1000L).toInt())
        }
    }

    private class ExpiryPredicate(private val expiryTimeMillis: Long) : Predicate<Long> {

        // Signal seconds updates as long as expiryTimeMillis has not been reached yet
        override fun test(t: Long) = (expiryTimeMillis - System.currentTimeMillis() <= 0)
    }
}
