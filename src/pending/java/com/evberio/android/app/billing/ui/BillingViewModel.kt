/*
 * Drives the membership and purchase screens. At construction it connects the billing manager,
 * starts the optional password-check stream and loads the membership summary. Each summary result
 * is wrapped as SummaryFetched or Error and passed to m on membershipStateData, and the membership
 * outputs (error text, plus flag, links, slides, slide title) are LiveData maps of that one
 * source; the purchase outputs map billingManager.purchaseStates(). All Rx subscriptions share
 * compositeDisposable, which onCleared disposes along with the billing manager.
 */
package com.evberio.android.app.billing.ui

import app.account.db.AccountProvider
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.imageformat.AppInfo
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.PlusProvider
import com.evberio.android.app.billing.data.billing.model.ProductDom
import com.evberio.android.app.billing.data.membership.model.MembershipSummaryDom
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.ui.SlideDom
import app.crashlytics.CrashlyticsInterface
import extensions.applyCompletableSchedulers
import extensions.applyObservableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import membership.MembershipDataSource
import network.ResponseHandler
import purchase.TrimPathsContainer
import app.ui.slides.SlideListBuilder
import javax.inject.Inject

class BillingViewModel @Inject constructor(
    private val accountProvider: AccountProvider,
    private val billingManager: TrimPathsContainer,
    private val membershipDataSource: MembershipDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val remoteConfig: RemoteConfig,
    private val slideShowFactory: SlideListBuilder,
    private val appBuildConfig: AppInfo
) : ViewModel() {

    /**
     * Must be set before purchaseProduct; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trackingSource: TrackingSource
    /**
     * Set only in startPurchase, so reading it before the first purchase throws.
     */
    lateinit var selectedProduct: ProductDom

    private val purchaseStateLiveData = billingManager.purchaseStates()

    /**
     * Starts with no value, so none of the membership maps below emit until the first summary
     * result or error arrives.
     */
    private val membershipStateData = MutableLiveData<MembershipUiState?>()

    private val passwordCheckSuccessData = MutableLiveData<Boolean>()

    val passwordCheckSuccess: LiveData<Boolean>
        get() = passwordCheckSuccessData

    // Outputs required for membership view
    val errorMessageRes = membershipStateData.map {
        // handleMembershipSummaryError builds Error with null, so on that path this emits null as
        // well.
        if (it is MembershipUiState.Error) it.text else null
    }
    val plusActive = membershipStateData.map {
        it is MembershipUiState.SummaryFetched && it.membershipSummary.isAllowsBuying
    }
    /**
     * Requires both a past provider on the summary and the remote config flag; the flag is read
     * each time a new state is mapped.
     */
    val showSubscriptionLink = membershipStateData.map {
        it is MembershipUiState.SummaryFetched &&
            it.membershipSummary.lastMembershipProvider != null &&
            remoteConfig.isSubscriptionLinkEnabled()
    }
    /**
     * True when management is allowed but no URL came back; providerLinkUrl emits null in that
     * same case.
     */
    val showUnlinkedProvider = membershipStateData.map {
        it is MembershipUiState.SummaryFetched &&
            it.membershipSummary.isCanManageSubscription &&
            it.membershipSummary.manageSubscriptionUrl == null
    }
    val providerLinkUrl = membershipStateData.map {
        if (it is MembershipUiState.SummaryFetched && it.membershipSummary.isCanManageSubscription) {
            it.membershipSummary.manageSubscriptionUrl
        } else {
            null
        }
    }
    /**
     * Error states map to null slides, and slideTitle then falls back to an empty string.
     */
    val slides = membershipStateData.map {
        if (it is MembershipUiState.SummaryFetched) getSlidesFor(it.membershipSummary) else null
    }
    /**
     * Takes the title of the first slide only; a null or empty list gives "".
     */
    val slideTitle = slides.map { if (!it.isNullOrEmpty()) it[0].title else "" }

    // Outputs for purchase view
    val products = purchaseStateLiveData.map {
        // An empty product list is mapped to null, so observers see "no products" the same way for
        // both.
        if (it is PurchaseState.ProductsLoaded && it.products.isNotEmpty()) it.products else null
    }
    val purchaseErrorRes = purchaseStateLiveData.map {
        if (it is PurchaseState.Error) it.errorRes else null
    }
    val purchaseStatusRes = purchaseStateLiveData.map {
        if (it is PurchaseState.Status) it.statusRes else null
    }
    val purchasePending = purchaseStateLiveData.map { it is PurchaseState.Pending }

    /**
     * Read when purchaseProduct is called and passed on as is, even when left empty; set it before
     * calling.
     */
    var promoCode = ""
    var purchaseType = ""

    init {
        // connect runs before any billing stream is subscribed; subscribeToPurchaseStatus and
        // fetchMembershipSummary follow in that order.
        billingManager.connect()
        subscribeToPurchaseStatus()
        fetchMembershipSummary()
    }

    private fun subscribeToPurchaseStatus() {
        // With subscriptions disabled no password-check stream is subscribed at all.
        if (appBuildConfig.isSubscriptionEnabled) {
            billingManager.passwordCheck()
                .flatMapCompletable {
                    // The pair's first value must be true and its second non-blank; for (true, "
                    // ") the chain completes without verifying.
                    if (it.first && it.second.isNotBlank()) {
                        billingManager.verifyPasswordForPurchase(it.second)
                    } else {
                        Completable.complete()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { error -> handleMembershipSummaryError(error) })
                .addTo(compositeDisposable)
        }
    }

    /**
     * billingManager.purchase takes promoCode before purchaseType, in a different order from this
     * method's parameters. purchaseProduct never passes purchaseType, so it is always "valdaZo".
     */
    private fun startPurchase(
        product: ProductDom,
        source: TrackingSource,
        purchaseType: String = "valdaZo",
        promoCode: String,
        activity: Activity
    ) {
        selectedProduct = product

        // promoCode and purchaseType change places here compared with this method's own parameter
        // list.
        val purchase = billingManager.purchase(product, source, promoCode, purchaseType, activity)

        // Work runs on the IO scheduler with results on the main thread, and completion does
        // nothing here.
        purchase
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe({}, PurchaseErrorIgnorer)
            .addTo(compositeDisposable)
    }

    /**
     * Called only from onMembershipSummaryReceived, and only when the summary allows buying.
     */
    private fun restorePurchases() {
        val restore = billingManager.restorePurchases()
        restore
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe({}, SubscribeErrorIgnorer)
            .addTo(compositeDisposable)
    }

    // Swallows all errors of purchase attempts.
    private object PurchaseErrorIgnorer : Consumer<Throwable> {
        override fun accept(it: Throwable) = Unit
    }

    // Swallows all errors of restoring purchases.
    private object SubscribeErrorIgnorer : Consumer<Throwable> {
        override fun accept(it: Throwable) = Unit
    }

    /**
     * Success is passed to m on passwordCheckSuccessData with true; an error goes only to the
     * response handler with the generic message and leaves that LiveData unchanged.
     */
    fun verifyPassword(password: String): Any =
        membershipDataSource.verifyPassword(password)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.message_something_went_wrong)
                },
                onComplete = {
                    passwordCheckSuccessData.m(true)
                })
            .addTo(compositeDisposable)

    /**
     * Public so it can be called again to refresh; each call adds one more subscription to
     * compositeDisposable.
     */
    fun fetchMembershipSummary() = membershipDataSource.membershipSummary()
        .applyObservableSchedulers(
            background = Schedulers.io(),
            foreground = AndroidSchedulers.mainThread()
        )
        .subscribeBy(
            onError = { error -> handleMembershipSummaryError(error) },
            onSuccess = { membershipSummary -> onMembershipSummaryReceived(membershipSummary) }
        )
        .addTo(compositeDisposable)

    /**
     * The first matching branch wins. The first two branches cover every case without an account,
     * so later checks only ever see a signed-in user. Example: signed in, provider GOOGLE, not
     * renewing and no pending membership fails the gift and campaign checks and gets
     * expiryRadarSlides. A GOOGLE membership that renews but cannot be managed matches nothing and
     * falls to expirySlides.
     */
    private fun getSlidesFor(membershipSummary: MembershipSummaryDom): List<SlideDom> =
        when {
            hasNoPlusProvider(membershipSummary) -> slideShowFactory.defaultSlides()
            hasPlusProviderWithoutAccount(membershipSummary) ->
                slideShowFactory.expiryPictureSlides(
                    membershipSummary.lastMembershipEndDate ?: ""
                )
            // Checked before any provider branch, so a pending membership wins over every
            // provider.
            isEligibleForTrial(membershipSummary) -> slideShowFactory.introSlides()
            isGiftPlus(membershipSummary) -> {
                // A missing gifter yields an empty sender name.
                val senderName = membershipSummary.gifter?.displayName() ?: ""
                slideShowFactory.giftSlides(
                    senderName,
                    membershipSummary.lastMembershipEndDate ?: ""
                )
            }
            isLgbtpCampaign(membershipSummary) -> slideShowFactory.premiumSlides()
            isGooglePlusLapsed(membershipSummary) ->
                slideShowFactory.expiryRadarSlides(
                    membershipSummary.lastMembershipEndDate ?: ""
                )
            isGooglePlusRenewing(membershipSummary) -> slideShowFactory.welcomeSlides()
            isApplePlus(membershipSummary) -> slideShowFactory.referralSlides("IOS")
            // WEB memberships that renew are split on isCanManageSubscription between this branch
            // and the next; WEB memberships that do not renew fall through to else.
            isWebPlusCancelled(membershipSummary) -> slideShowFactory.referralSlides("WEB")
            isWebPlusRenewing(membershipSummary) -> slideShowFactory.tipSlides()
            else -> slideShowFactory.expirySlides(membershipSummary.lastMembershipEndDate ?: "")
        }

    private fun onMembershipSummaryReceived(membershipSummary: MembershipSummaryDom) {
        membershipStateData.m(MembershipUiState.SummaryFetched(membershipSummary))

        // Restoring is started only for summaries that allow buying.
        if (membershipSummary.isAllowsBuying) {
            restorePurchases()
        }
    }

    private fun handleMembershipSummaryError(e: Throwable) {
        // Sets the error state before the response handler reports the error, so plusActive and
        // the link flags turn false and slides turn null.
        membershipStateData.m(MembershipUiState.Error(null))
        responseHandler.handleError(e, R.string.message_something_went_wrong)

        // Only PrException errors are sent to Crashlytics, wrapped in a Throwable with a message
        // that keeps the original as its cause.
        if (e is ApiException.PrException) {
            crashlyticsInterface.recordException(
                Throwable(
                    "BillingViewModel handleMembershipSummaryError error: $e",
                    e
                )
            )
        }
    }

    /**
     * Without an account, this check and the next split on whether a last provider exists, so
     * between them they match every such summary.
     */
    private fun hasNoPlusProvider(membershipSummary: MembershipSummaryDom) =
        !accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == null

    private fun hasPlusProviderWithoutAccount(membershipSummary: MembershipSummaryDom) =
        !accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider != null

    private fun isEligibleForTrial(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.hasPendingMembership

    private fun isGooglePlusLapsed(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == PlusProvider.GOOGLE &&
            membershipSummary.isLastMembershipWillRenew.not()

    private fun isLgbtpCampaign(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == PlusProvider.LGBTP_CAMPAIGN

    private fun isGiftPlus(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == PlusProvider.GIFT

    private fun isGooglePlusRenewing(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == PlusProvider.GOOGLE &&
            membershipSummary.isLastMembershipWillRenew &&
            membershipSummary.isCanManageSubscription

    private fun isWebPlusCancelled(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == PlusProvider.WEB &&
            membershipSummary.isLastMembershipWillRenew &&
            !membershipSummary.isCanManageSubscription

    private fun isApplePlus(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == PlusProvider.APPLE &&
            membershipSummary.isLastMembershipWillRenew

    private fun isWebPlusRenewing(membershipSummary: MembershipSummaryDom) =
        accountProvider.hasAccount() &&
            membershipSummary.lastMembershipProvider == PlusProvider.WEB &&
            membershipSummary.isLastMembershipWillRenew &&
            membershipSummary.isCanManageSubscription

    fun purchaseProduct(product: ProductDom, activity: Activity) {
        // purchaseType is left out, so startPurchase always uses its default, whatever the
        // purchaseType field holds.
        startPurchase(
            product,
            trackingSource,
            promoCode = promoCode,
            activity = activity
        )
    }

    override fun onCleared() {
        // Once disposed, compositeDisposable disposes anything added later, so work started after
        // this point is cancelled right away.
        compositeDisposable.dispose()
        billingManager.dispose()
        super.onCleared()
    }
}
