package com.evberio.android.app.core.analytics

import android.app.Activity
import android.content.Context

import javax.inject.Inject

import app.cookieconsent2.ConsentApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

/**
 * Routes screen views, user properties and events to the backend. Only events wait on the consent
 * state.
 */
class AnalyticsImpl @Inject constructor(
    private val firebaseWrapper: AnalyticsBackend,
    private val context: Context,
    private val appScope: CoroutineScope,
    private val analyticsConsentDataSource: dagger.Lazy<ConsentApi>
) : AnalyticsSender {

    override fun sendScreenEvent(activity: Activity, receivers: List<AnalyticsReceiver>, screenName: String) {
        firebaseWrapper.setScreenName(activity, screenName)
    }

    override fun sendEventWithLabel(context: Context, receivers: List<AnalyticsReceiver>, name: String, value: String) {
        firebaseWrapper.setUserProperty(context, name, value)
    }

    /**
     * Returns at once; the work runs in appScope. For the first consent value, tracking is
     * switched on or off first, and only then is the event sent to every receiver.
     */
    override fun sendEvent(eventName: String, receivers: List<AnalyticsReceiver>, parameters: Map<String, Any>?) {
        // Applies the current consent state before handing the event to every receiver.
        analyticsConsentDataSource.get().consentFlow()
            .distinctUntilChanged()
            .take(1)
            .onEach { enabled ->
                firebaseWrapper.setTrackingEnabled(context, enabled)
                for (receiver in receivers) {
                    sendToReceiver(context, receiver, eventName, parameters)
                }
            }
            .launchIn(appScope)
    }

    /**
     * Each receiver maps to one backend call, and Firebase is the only case handled here.
     */
    private fun sendToReceiver(context: Context, receiver: AnalyticsReceiver, eventName: String, parameters: Map<String, Any>?) {
        when (receiver) {
            AnalyticsReceiver.Firebase -> firebaseWrapper.logEvent(context, eventName, parameters)
        }
    }
}
