/*
 * Shows a one-line message banner inside a FrameLayout whenever the network health status reports
 * an error. It subscribes to status changes on attach and disposes of the subscription on detach,
 * receiving each distinct status on the main thread. Each error status clears the view and
 * inflates a fresh banner. OK clears only when the previous status differed. The API-unavailable
 * case also opens a service-unavailable screen at most once per 60 seconds.
 */
package com.evberio.android.app.core.ui.dialogs.network_health_banner

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.evberio.android.app.R
import com.evberio.android.app.core.network.NetworkHealth
import com.evberio.android.app.core.utils.UiMessageHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Print out a warning banner if there's an issue with the network
 */
class NetworkHealthBanner constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    private var statusSubscription: Disposable? = null
    /**
     * Starts as OK, so a first OK emission does not clear anything.
     */
    private var status = NetworkHealth.Status.OK
    /**
     * Zero lets the first API error open the screen right away.
     */
    private var lastRefreshTime = 0L

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0, 0)

    private fun addBannerView(vararg view: View) {
        (rootView as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        view.forEach {
            addView(it)
        }
    }

    private fun showStatus(newStatus: NetworkHealth.Status) {
        when (newStatus) {
            NetworkHealth.Status.OK -> {
                if (status != newStatus) {
                    // we previously failed...so now clear the UI
                    clearBanner()
                }
            }
            NetworkHealth.Status.API_UNAVAILABLE_ERROR -> showApiUnavailableBanner()
            NetworkHealth.Status.NO_CONNECTION_ERROR -> showNoConnectionBanner()
        }

        // Recorded after handling, so the OK branch compares against the previous status.
        status = newStatus
    }

    private fun clearBanner() {
        (rootView as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        removeAllViews()
    }

    private fun showNoConnectionBanner() {
        clearBanner()
        // Inflated with attachToRoot false so addBannerView can add it under the transition.
        val view = LayoutInflater.from(context).inflate(R.layout.view_msg_banner, this, false) as TextView

        view.setText(R.string.no_internet_connection_message)
        addBannerView(view)
    }

    private fun showApiUnavailableBanner() {
        clearBanner()
        val view = LayoutInflater.from(context).inflate(R.layout.view_msg_banner, this, false) as TextView

        view.setText(R.string.service_unavailable_message)
        addBannerView(view)

        refreshIfStale()
    }

    // Opens the service unavailable screen at most once per minute
    private fun refreshIfStale() {
        val now = System.currentTimeMillis()
        // With lastRefreshTime 100000, a call at 150000 is skipped; one at 170001 opens the screen
        // and resets the timestamp.
        if (now - lastRefreshTime > 60000L && context != null) {
            UiMessageHelper.openServiceUnavailable(context)
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // distinctUntilChanged stops repeated identical statuses from re-inflating the banner.
        // observeOn main is needed because showStatus changes views.
        statusSubscription = NetworkHealth.observeStatus()
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showStatus(it)
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops updates while detached; attaching again builds a new subscription.
        statusSubscription?.dispose()
    }
}
