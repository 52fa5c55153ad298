package com.evberio.android.app.utils

import android.app.Activity
import android.content.Context
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsReceiver

/**
 * Screen analytics of the older screens: a screen view named after the activity, and the name of
 * the signed-in user that some of those screens greet.
 */
object ScreenTracker {

    /** Sends a screen view for the activity, named by its class, to Firebase. */
    @JvmStatic
    fun track(activity: Activity) {
        EvbeRioApplication.instance.analyticsManager.get()
            .sendScreenEvent(activity, listOf(AnalyticsReceiver.Firebase), activity.javaClass.simpleName)
    }

    /** The signed-in account's user name, or null without an account. */
    @JvmStatic
    fun getDisplayName(context: Context?): String? =
        EvbeRioApplication.instance.accountProvider.get().currentAccount?.userName
}
