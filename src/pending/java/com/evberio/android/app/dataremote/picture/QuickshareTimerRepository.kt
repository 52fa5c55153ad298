/*
 * Counts down to an end time by ticking once a second on the io scheduler and posting the time
 * left, in whole seconds, to a LiveData. startTimer creates the tick source and passes it to
 * subscribeTimer. subscribeTimer drops ticks once the end time has passed and posts only minute
 * changes until under a minute remains. Errors are wrapped and sent to the crash reporting
 * interface. Ticks keep arriving after the end time, so only disposing the returned Disposable
 * stops them.
 */
package com.evberio.android.app.dataremote.picture

import datasource.UserSearchDataSource

import androidx.lifecycle.MutableLiveData

import com.evberio.android.app.utils.CrashlyticsInterface

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class QuickshareTimerRepository @Inject constructor(
    private val crashlyticsInterface: CrashlyticsInterface
) : UserSearchDataSource {
    override fun startTimer(endTime: Long, secondsLeftLiveData: MutableLiveData<Int>): Disposable {

        // The initial delay is zero, so the first tick and a possible first post happen at once.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .let { subscribeTimer(endTime, secondsLeftLiveData, it) }
    }

    fun subscribeTimer(
        endTime: Long,
        secondsLeftLiveData: MutableLiveData<Int>,
        observable: Observable<Long>
    ) = observable
        .filter { endTime - System.currentTimeMillis() > 0 }
        .subscribeOn(Schedulers.io()).subscribeBy(
            onError = { throwable ->
                crashlyticsInterface.recordException(
                    Throwable(
                        message = "AlbumRepository startTimer onError",
                        cause = throwable
                    )
                )
            },
            onNext = {
                val secondsLeft = endTime - System.currentTimeMillis()
                val lessThanOneMinute = secondsLeft < 60000L
                val currentSeconds = secondsLeftLiveData.value
                val sameMinute = currentSeconds != null &&
                    secondsLeft.floorDiv(60000L).toInt() == currentSeconds.floorDiv(60)

                // Under a minute every second is shown, otherwise only when the minute changes
                if (lessThanOneMinute || !sameMinute) {
                    // The difference is in milliseconds and is cut down to whole seconds here.
                    // Example: with 130 stored, 125000 ms left gives minute 2, the same as 130/60,
                    // so nothing is posted. At 119000 ms the minute becomes 1, so 119 is posted.
                    secondsLeftLiveData.postValue(secondsLeft.floorDiv(1000L).toInt())
                }
            }
        )
}
