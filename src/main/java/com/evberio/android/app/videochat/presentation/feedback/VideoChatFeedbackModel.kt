/*
 * Submits one feedback ticket through the Zendesk support SDK and reports progress as strings on a
 * BehaviorSubject. Construction runs init, which loads the account on an IO thread. On success the
 * email is kept, an anonymous identity is set, and a request is built from the text, device data
 * and partner OS. createZendeskRequest emits "start" and then "success" or "failure" from the SDK
 * callback. A failed account load emits "failure" without sending anything.
 */
package com.evberio.android.app.videochat.presentation.feedback

import android.os.Build
import app.account.AccountDataSource
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.account.data.remote.model.AccountResponse
import com.evberio.android.app.core.utils.UiErrorHandler
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import helpdesk.ZendeskHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.CreateRequest
import zendesk.support.CustomField
import zendesk.support.Request
import zendesk.support.Support

class VideoChatFeedbackModel(
    private val feedbackString: String,
    private val accountDataSource: AccountDataSource,
    private val partnerOs: Int,
    private val compositeDisposable: CompositeDisposable,
    private val zendeskHelper: ZendeskHelper
) {
    /**
     * A BehaviorSubject gives its latest value to each new subscriber, so a caller that subscribes
     * after construction still sees the most recent state.
     */
    var behaviorSubject: BehaviorSubject<String> =
        BehaviorSubject.create<String>()
        private set

    fun getFeedbackSubject(): BehaviorSubject<String> {
        return behaviorSubject
    }

    /**
     * Lazy, so the helper is asked for the SDK instances only when a request is actually
     * submitted.
     */
    private val zendeskInstance: Zendesk by lazy { zendeskHelper.getZendesk() }
    private val supportInstance: Support by lazy { zendeskHelper.getSupport() }
    private var email: String? = null

    private fun createZendeskRequest(request: CreateRequest) {
        behaviorSubject.onNext("start")
        // If the provider chain yields null, no request is sent and no message follows "start".
        val requestProvider = supportInstance.provider()?.requestProvider()
        requestProvider?.createRequest(request, object : ZendeskCallback<Request>() {
            override fun onSuccess(requestResponse: Request) {
                behaviorSubject.onNext("success")
            }

            override fun onError(errorResponse: ErrorResponse) {
                behaviorSubject.onNext("failure")
            }
        })
    }

    private fun onEmailError(e: Throwable) {
        // After a failed load, no request is submitted and the subject emits "failure".
        email = ""
        UiErrorHandler.logError("VideoChatFeedback", "error loading email for videochat feedback!", e)
        behaviorSubject.onNext("failure")
    }

    private fun onAccountLoaded(account: AccountResponse) {
        email = account.userEmail
        // The email comes from the fresh response, while the account passed on is the data
        // source's current value, which may be null.
        submitRequest(accountDataSource.getAccount().value)
    }

    private fun loadAccountEmail() {
        // Added to the shared CompositeDisposable, so dismissing the dialog before the load
        // finishes disposes it and no request is sent.
        compositeDisposable.add(
            accountDataSource.loadAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ account -> onAccountLoaded(account) }) { e: Throwable -> onEmailError(e) })
    }

    private fun buildRequest(account: PRAccount?): CreateRequest {
        val language = Locale.getDefault().language
        val accountId = account?.userId
        // For example, userId 42 with language "en" gives "[VIDA][ID 42][EN]", and a null account
        // gives "ID null".
        val subject = "[VIDA][ID $accountId][${language.uppercase()}]"
        val description = "$feedbackString\n\n---------------" +
                "\n\nApp version: 3.31.0" +
                "\nFlavor: playstore" +
                "\nApp build: 1000000871" +
                "\nApp language: $language" +
                "\nDevice model: ${Build.MANUFACTURER}_${Build.MODEL}" +
                "\nSystem version: ${Build.VERSION.SDK_INT}" +
                "\nVideocall Partner: ${getPartnerOsName()}"
        val request = CreateRequest()
        request.setSubject(subject)
        request.setDescription(description)
        request.setTags(listOf("VIDA".lowercase(), "android", language))
        // The field values are the user name and the user ID, each null when the account is null.
        request.setCustomFields(object : ArrayList<CustomField>() {
            init {
                add(CustomField(24846001L, account?.userName))
                add(CustomField(24949782L, account?.userId))
            }
        })
        return request
    }

    private fun getPartnerOsName(): String {
        // Only 0 and 1 are mapped; any other value, such as 2, is reported as "unknown".
        return when (partnerOs) {
            0 -> {
                "Android"
            }
            1 -> {
                "iOS"
            }
            else -> {
                "unknown"
            }
        }
    }

    private fun submitRequest(account: PRAccount?) {
        val identity = AnonymousIdentity.Builder()
            .withNameIdentifier(account?.userName)
            .withEmailIdentifier(email)
            .build()
        zendeskInstance.setIdentity(identity)
        val request = buildRequest(account)
        createZendeskRequest(request)
    }

    /**
     * Placed after the property declarations so behaviorSubject already exists when the load
     * starts, since Kotlin runs initializers and init blocks in source order.
     */
    init {
        loadAccountEmail()
    }
}
