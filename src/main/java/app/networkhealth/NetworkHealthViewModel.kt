/*
 * Bridges the NetworkHealth status stream into LiveData for the UI. The subscription starts in
 * init, each status is set on the main thread, and the subscription ends when the ViewModel is
 * cleared.
 */
package app.networkhealth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.core.network.NetworkHealth
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class NetworkHealthViewModel @Inject constructor(
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    private val networkStatusData = MutableLiveData<NetworkHealth.Status>()

    init {
        // Work is subscribed on the io scheduler, but values are delivered on the main thread
        // because setting MutableLiveData.value requires it.
        NetworkHealth.observeStatus().hide().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { status ->
                networkStatusData.value = status
            })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the injected CompositeDisposable ends the subscription. Any disposable added
        // to it afterwards is disposed at once.
        compositeDisposable.dispose()
    }

    /**
     * Returns the read-only LiveData type so that only this ViewModel can set the status.
     */
    fun getNetworkStatusData(): LiveData<NetworkHealth.Status> {
        return networkStatusData
    }
}
