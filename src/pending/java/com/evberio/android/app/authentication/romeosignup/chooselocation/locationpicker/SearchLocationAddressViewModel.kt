/*
 * Runs place searches for the address dialog and exposes the outcome as two LiveData streams,
 * loading and addresses. searchPlaces sets loading, asks PlacesRepositoryApi for places in a
 * supported language and maps each result to an Address item. It then replaces the list on the
 * main thread, and both success and failure clear loading. Every subscription is held in
 * disposables until the view model is cleared.
 */
package com.evberio.android.app.authentication.romeosignup.chooselocation.locationpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.romeosignup.chooselocation.locationpicker.adapter.LocationAddressAdapterItem
import com.evberio.android.app.location.geocoder.data.PlacesRepositoryApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import rxutils.applySchedulers
import java.util.Locale
import javax.inject.Inject

class SearchLocationAddressViewModel @Inject constructor(
    private val placesDataSource: PlacesRepositoryApi
) : ViewModel() {

    /**
     * Collects every search subscription; onCleared disposes them so results arriving after the
     * dialog is gone are dropped.
     */
    private val disposables = CompositeDisposable()

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _addresses = MutableLiveData<List<LocationAddressAdapterItem>>()
    val addresses: LiveData<List<LocationAddressAdapterItem>> = _addresses

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun searchPlaces(query: String) {
        // Set before the request starts, so the search field shows its loading state while the
        // search runs.
        _loading.value = true
        val language = getSupportedLanguage(Locale.getDefault())
        placesDataSource.getPlaces(
            query,
            language
        )
        .map { responsePlaces ->
             responsePlaces.map { model ->
                LocationAddressAdapterItem.Address(
                    address = model.address,
                    latitude = model.latitude,
                    longitude = model.longitude
                )
            }
        }
        .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
        .subscribeBy (
            onError = {
                showNoAddresses()
            },
            onSuccess = {
                postAddresses(it)
            }
        )
        .addTo(disposables)
    }

    private fun showNoAddresses() {
        _loading.value = false
        _addresses.value = listOf(LocationAddressAdapterItem.NoAddress)
    }

    private fun postAddresses(addresses: List<LocationAddressAdapterItem.Address>) {
        _loading.value = false
        // An empty response becomes a one-item list holding NoAddress, so the list is never empty
        // after a finished search. For example, three places give three Address rows, and none
        // gives [NoAddress].
        _addresses.value = if (addresses.isNotEmpty()) {
            addresses
        } else {
            listOf(LocationAddressAdapterItem.NoAddress)
        }
    }

    // Unsupported languages fall back to English
    private fun getSupportedLanguage(locale: Locale): String {
        // Matches only the language code and drops the region, so fr_CA yields "fr" and ja_JP
        // falls back to "en".
        return when (locale.language) {
            Locale("de").language -> Locale("de").language
            Locale("fr").language -> Locale("fr").language
            Locale("es").language -> Locale("es").language
            Locale("pt").language -> Locale("pt").language
            Locale("it").language -> Locale("it").language
            else -> Locale("en").language
        }
    }
}
