/*
 * Drives a profile search screen. A non-empty query goes to ProfileSearchApi on the io scheduler.
 * Each returned profile becomes a RadarItem through the factory, and the list reaches the view on
 * the main thread. Selecting a profile sends an UpdateProfileRequest with its id as partnerId
 * through ProfileService. Both requests join one CompositeDisposable, so dispose cancels any still
 * running, and anything added after that is disposed at once.
 */
package app.profile.search

import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.radar.adapter.RadarItemFactory
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler
import userSearch.ProfileSearchApi

internal class ProfileSearchPresenter @Inject constructor(
    private val dataSource: ProfileSearchApi,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val view: ProfileSearchView,
    private val profileService: ProfileService,
    private val factory: RadarItemFactory,
    private val accountProvider: AccountProvider
) : ProfileSearchContract {

    private val disposables = CompositeDisposable()

    override fun search(query: CharSequence?) {
        // isNullOrEmpty treats null and "" alike, so neither sends a request, while a query of one
        // space does.
        if (query.isNullOrEmpty()) {
            view.setLoading(true)
            view.clearItems()
        } else {
            searchUsers(query.toString())
            view.setLoading(false)
        }
    }

    override fun onProfileSelected(dom: ProfileDom?) {
        val queryParams = UpdateProfileRequest().also {
            // A null selection sends partnerId "0"; otherwise the profile's id is sent unchanged.
            it.partnerId = dom?.id ?: "0"
        }
        // The account model keeps no partner: the picked profile goes back to the caller through
        // the activity result, and only an error is handled here.
        profileService.editMyProfile(queryParams)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = this::handleError,
                onComplete = {}
            )
            .addTo(disposables)
    }

    override fun dispose() {
        disposables.dispose()
    }

    fun handleSearchFailure(throwable: Throwable) {
        // Only ApiException.PrException failures reach Crashlytics, wrapped with a message that
        // embeds the original. Every failure still shows the not-found error and clears loading.
        if (throwable is ApiException.PrException) {
            crashlyticsInterface.logException(
                Throwable(
                    "PickProfilePresenter searchProfileByUsername onFailure. Error: $throwable",
                    throwable
                )
            )
        }

        responseHandler.showError(throwable, R.string.server_interaction_error_user_not_found)
        view.setLoading(false)
    }

    /**
     * Handles profile update failures. Unlike search failures, every throwable is logged here, and
     * the message shown is the set-partner error.
     */
    override fun handleError(throwable: Throwable) {
        crashlyticsInterface.logException(throwable)
        responseHandler.showError(throwable, R.string.server_interaction_error_set_partner)
        view.setLoading(false)
    }

    fun showSearchResults(items: List<RadarItem>) {
        if (!items.isEmpty()) {
            view.showItems(items)
        } else {
            view.setLoading(true)
        }
    }

    private fun searchUsers(query: String) {
        // Each profile maps through createRadarUserItem with false as its second argument. The
        // list goes to showSearchResults, and errors go to handleSearchFailure.
        dataSource.searchProfilesByQuery(query)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { profiles ->
                    val items = profiles.items.map { factory.createRadarUserItem(it, false) }
                    showSearchResults(items)
                },
                onError = this::handleSearchFailure
            ).addTo(disposables)
    }
}
