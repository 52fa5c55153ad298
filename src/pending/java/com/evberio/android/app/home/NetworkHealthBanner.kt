/*
 * Displays network health as a banner inside this FrameLayout. It is driven by a status stream
 * that is subscribed while the view is attached to a window. Each status reaches updateStatus on
 * the main thread, which either clears the banner or replaces it with an error message. The
 * API-unavailable case also shows a dialog through the hosting activity's fragment manager. The
 * last status and the dialog are kept in fields, so an OK only clears after an error, and clearing
 * always dismisses any dialog.
 */
package com.evberio.android.app.home

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.transition.TransitionManager.beginDelayedTransition
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.evberio.android.app.R
import com.evberio.android.app.network.api.NetworkHealth
import com.evberio.android.app.network.api.NetworkHealth.Status.API_UNAVAILABLE_ERROR
import com.evberio.android.app.network.api.NetworkHealth.Status.NO_CONNECTION_ERROR
import com.evberio.android.app.network.api.NetworkHealth.Status.OK
import com.evberio.android.app.utils.DialogUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows a banner (and, if the API is unavailable, a dialog) for the current network health status.
 */
class NetworkHealthBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set in onAttachedToWindow and disposed in onDetachedFromWindow.
     */
    private var subscription: Disposable? = null
    /**
     * Starts as OK, so a first OK emission leaves the empty banner untouched.
     */
    private var status = OK
    private var dialog: DialogFragment? = null

    private fun addBannerView(v: View) {
        // beautiful transitions
        rootView.let {
            // The transition is begun on the root before the view is added, so that change is
            // animated; only a ViewGroup root can run it.
            if (it is ViewGroup) beginDelayedTransition(it)
        }
        addView(v)
    }

    private fun updateStatus(newStatus: NetworkHealth.Status) {
        when (newStatus) {
            // Errors are redrawn on every emission, but OK only clears when it follows another
            // status. For example, OK after NO_CONNECTION_ERROR clears, while OK after OK does
            // nothing.
            OK -> if (status !== newStatus) clearBanner()
            API_UNAVAILABLE_ERROR -> showApiUnavailableBanner()
            NO_CONNECTION_ERROR -> showNoConnectionBanner()
        }
        status = newStatus
    }

    private fun clearBanner() {
        // beautiful transitions
        rootView.let {
            if (it is ViewGroup) beginDelayedTransition(it)
        }
        removeAllViews()

        // Removing the views also dismisses and forgets the dialog, so every banner switch starts
        // without one.
        dismissDialog()
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun showNoConnectionBanner() {
        // Clearing first keeps at most one message view in this layout.
        clearBanner()
        (LayoutInflater.from(context).inflate(R.layout.banner_message, this, false) as TextView).also {
            it.setText(R.string.noInternetConnectionCheckType)
            addBannerView(it)
        }
    }

    private fun showServiceDialog() {
        getActivity()?.also {
            // Created only when missing; because clearBanner nulls it, each API-unavailable
            // emission gets a fresh dialog.
            if (dialog == null) {
                dialog = DialogUtils.createServiceUnavailableDialog()
            }
            // Only an AppCompatActivity provides the support fragment manager that the
            // DialogFragment needs; other activities get no dialog.
            if (it is AppCompatActivity) {
                dialog?.show(it.supportFragmentManager, "com/evberio/android/app/widget/ServiceUnavailableDialogFragment.kt")
            }
        }
    }

    private fun getActivity(): Activity? {
        var context = this.context
        // Unwraps base contexts until an Activity is found; returns null once a context that is
        // not a wrapper is reached first.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun showApiUnavailableBanner() {
        clearBanner()
        (LayoutInflater.from(context).inflate(R.layout.banner_message, this, false) as TextView).also {
            it.setText(R.string.api1165_error_88_servers_not_available)
            addBannerView(it)
        }

        showServiceDialog()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Upstream work runs on the io scheduler, and results are delivered on the main thread
        // because updateStatus changes views.
        subscription = NetworkHealth.observeStatus()
            .B()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateStatus(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        subscription?.dispose()

        // Only the reference is dropped here.
        dialog = null
    }
}
