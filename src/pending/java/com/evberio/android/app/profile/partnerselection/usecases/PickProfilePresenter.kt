/*
 * Drives a partner picker. A typed username is searched through the profile data source, and the
 * matches are shown as radar items. A chosen profile is saved as the partner through the profile
 * service and then copied onto the local account. Both requests go into one CompositeDisposable,
 * which disposes anything added after dispose. Failures reach the response handler with a
 * screen-specific message, and the view is then told that loading failed.
 */
package com.evberio.android.app.profile.partnerselection.usecases

import accounts.AccountProvider

import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.utils.CrashReporter

import datasource.ProfileDataSource

import errorhandling.ResponseHandler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import rxutils.applyCompletableSchedulers
import rxutils.applySchedulers

class PickProfilePresenter @Inject constructor(
    private val dataSource: ProfileDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val responseHandler: ResponseHandler,
    private val view: PickProfileContract.View,
    private val profileService: ProfileService,
    private val factory: RadarItemFactory,
    val accountProvider: AccountProvider
) : PickProfileContract {

    private val disposables = CompositeDisposable()

    /**
     * A null or empty query clears the list and shows the empty view instead of searching.
     */
    override fun onQueryChanged(charSequence: CharSequence?) {
        if (charSequence.isNullOrEmpty()) {
            view.showEmptyView(true)
            view.clearItems()
        } else {
            searchProfileByUsername(charSequence as String)
            view.showEmptyView(false)
        }
    }

    override fun savePartnerProfile(partner: ProfileDom?) {
        val partnerRequest = UpdateProfileRequest()
        // A null partner sends the id "0", and on success the account's partner is set to null.
        partnerRequest.partnerId = partner?.id ?: "0"

        profileService.editMyProfile(partnerRequest)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { onSaveFailure(it) },
                onComplete = { accountProvider.getAccount().updatePartner(partner) }
            ).addTo(disposables)
    }

    override fun dispose() {
        disposables.dispose()
    }

    private fun searchProfileByUsername(query: String) {
        dataSource.searchProfilesByUsername(query)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { onSearchFailure(it) },
                onSuccess = {
                    showSearchResults(it.items.map { profileDom -> factory.createRadarItem(profileDom, false) })
                }
            ).addTo(disposables)
    }

    fun onSearchFailure(throwable: Throwable) {
        // Only PrException is sent to the crash reporter, wrapped with a message naming the
        // search; other errors still reach the response handler and the view.
        if (throwable is ApiException.PrException) {
            crashlyticsInterface.logException(Throwable("PickProfilePresenter searchProfileByUsername onFailure", throwable))
        }

        responseHandler.handleError(throwable, R.string.profileMainErrorLoadingRadar)
        view.onLoadingFailed()
    }

    override fun onSaveFailure(throwable: Throwable) {
        crashlyticsInterface.logException(throwable)
        responseHandler.handleError(throwable, R.string.error_saving_partner)
        view.onLoadingFailed()
    }

    /**
     * An empty result shows the empty view, but the items already shown are not cleared here.
     */
    fun showSearchResults(resGetUserByNick: List<RadarItem>) {
        if (resGetUserByNick.isNotEmpty()) {
            view.showItems(resGetUserByNick)
        } else {
            view.showEmptyView(true)
        }
    }
}
