/*
 * Shows the ad consent screen as the passive view for ConsentPresenter. Once the view exists, it
 * connects the three buttons to presenter calls and starts the presenter. The presenter then calls
 * back into the ConsentView methods here to fill the provider list, mark a chosen button, and
 * close the screen or leave it. The presenter must be injected in onAttach before start is called
 * in onViewCreated.
 */
package com.evberio.android.app.advertisement.consent.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.advertisement.consent.usecases.ConsentPresenter
import com.evberio.android.app.advertisement.consent.usecases.ConsentView
import com.evberio.android.app.navigation.AdUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class AdConsentFragment : Fragment(), ConsentView {

    @Inject
    lateinit var presenter: ConsentPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ad_consent, container, false)
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so presenter is set before onViewCreated uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls need requireView, so they can only run from onViewCreated onward, not in
        // onAttach.
        setupClickListeners()
        presenter.start()
    }

    override fun formatPrivacyItems(items: String): String {
        // Puts the already joined provider names into the localized sentence, using them as the
        // single format argument.
        return getString(R.string.ad_consent_dialog_privacy_item, items)
    }

    override fun makeProviderSpan(providerName: String, url: String?): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // context is read at click time and is null once the fragment is detached. url is
                // passed on as given, possibly null.
                AdUtils.openProviderLink(context, url, providerName)
            }
        }
    }

    override fun showPrivacyList(providers: SpannableStringBuilder) {
        // LinkMovementMethod lets the ClickableSpans in the text receive taps. Without it the
        // provider names render but do nothing when tapped.
        requireView().findViewById<TextView>(R.id.ad_privacy_list)
            .movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.ad_privacy_list).text = providers
    }

    override fun activatePositiveButton() {
        // Only the activated state changes, which the layout's backgrounds can use to mark the
        // stored choice.
        requireView().findViewById<FrameLayout>(R.id.button_positive).isActivated = true
    }

    override fun activateNegativeButton() {
        requireView().findViewById<FrameLayout>(R.id.button_negative).isActivated = true
    }

    override fun openHideAds() {
        AdUtils.openHideAdsScreen(context, TrackingSource.HIDE_ADS)
    }

    override fun closeConsent() {
        // Finishing the host activity closes the whole consent screen. If the fragment is
        // detached, activity is null and nothing happens.
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupClickListeners() {
        requireView().findViewById<FrameLayout>(R.id.button_positive).setOnClickListener {
            presenter.confirmConsent()
        }
        requireView().findViewById<FrameLayout>(R.id.button_negative).setOnClickListener {
            presenter.declineConsent()
        }
        requireView().findViewById<FrameLayout>(R.id.button_hide_ads).setOnClickListener {
            presenter.hideAds()
        }
    }
}
