package com.evberio.android.app.navigation

import android.content.Context
import app.core.support.Navigator2
import com.evberio.android.app.core.analytics.TrackingSource

/**
 * Screens that the ad consent screen opens.
 */
object AdUtils {

    /** A provider's privacy policy, in the in-app browser; nothing without a context or link. */
    @JvmStatic
    fun openProviderLink(context: Context?, url: String?, providerName: String) {
        if (context != null && url != null) {
            Navigator2.openExternalWebView(context, url, providerName)
        }
    }

    /** The Plus purchase screen, which offers ad-free use. */
    @JvmStatic
    fun openHideAdsScreen(context: Context?, source: TrackingSource) {
        if (context != null) {
            Navigator2.openBillingDialog(context, source)
        }
    }
}
