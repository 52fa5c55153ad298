/*
 * Prepares a Zendesk support session: initZendesk fetches the account on the IO scheduler and,
 * back on the main thread, sets an anonymous identity and then notifies the view. openTopics
 * passes the view a tag list and the current account's name and id. Subscriptions are added to the
 * injected CompositeDisposable, and dispose clears it, so anything initZendesk subscribes after
 * dispose is cancelled at once.
 */
package com.evberio.android.app.zendesk

import com.evberio.android.app.R
import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.data.account.AccountDataSource
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.utils.AppBuildConfig
import com.evberio.android.app.utils.extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk

class ZendeskTopicPresenter @Inject constructor(
    private val view: ZendeskTopicView,
    private val accountProvider: AccountProvider,
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val appBuildConfig: AppBuildConfig
) : ZendeskTopicContract {

    // Lowercased location with only letters, digits and underscores; "_gps" is appended for GPS locations
    private fun locationTag(): String {
        // With no account or no location the tag is the empty string, and "_gps" is added only
        // when isGpsLocation is true.
        val location = accountProvider.getCurrentAccount()?.getLocation()
        val tag = (location?.getCountryISO()?.toLowerCase(Locale.getDefault()) ?: "")
            .replace(Regex("[^A-Za-z0-9 ]"), "").replace(" ", "_")
        return if (location?.isGpsLocation() == true)
            "${tag}_gps"
        else
            tag
    }

    /**
     * Any id other than the four listed topics falls back to "ooth".
     */
    private fun topicTag(id: Int) = when (id) {
        R.id.zendesk_topic_my_picture -> "frep"
        R.id.zendesk_topic_my_plus -> "pyot"
        R.id.zendesk_topic_tech -> "tecb"
        R.id.zendesk_topic_forgot_password -> "olog"
        else -> "ooth"
    }

    /**
     * The order is fixed: platform, language, topic, then version, location and build details;
     * empty values such as a blank location tag stay in the list.
     */
    private fun buildTags(id: Int) = listOf(
        "android", Locale.getDefault().language, topicTag(id),
        appBuildConfig.getVersionName(), locationTag(), appBuildConfig.getOsVersion(), appBuildConfig.getDeviceModel(), appBuildConfig.getBuildType(), appBuildConfig.getFlavor()
    )

    private fun setIdentity(it: Zendesk, email: String) {
        it.setIdentity(AnonymousIdentity.Builder()
            .withNameIdentifier(accountProvider.getCurrentAccount()?.getUserName() ?: "")
            .withEmailIdentifier(email)
            .build())
        // The view is notified only after the identity is set, so it never sees this call when the
        // fetch fails.
        view.onZendeskIdentitySet()
    }

    override fun openTopics(topicId: Int) {
        // With no current account nothing is opened; a missing name or id is passed as "".
        accountProvider.getCurrentAccount()?.let {
            view.openZendeskRequest(buildTags(topicId), it.getUserName() ?: "", it.getUserId() ?: "")
        }
    }

    override fun initZendesk(zendesk: Zendesk) {
        accountDataSource.fetchAccount()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { responseHandler.handleError(it, R.string.error_unknown_internal) },
                onSuccess = { setIdentity(zendesk, it.getEmail() ?: "") }
            ).addTo(compositeDisposable)
    }

    override fun dispose() {
        compositeDisposable.dispose()
    }
}
