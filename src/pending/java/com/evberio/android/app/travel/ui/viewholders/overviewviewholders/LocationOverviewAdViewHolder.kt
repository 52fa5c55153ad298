/*
 * Shows an ad inside an overview list row, and sets the ad up once per holder. The constructor
 * reads the current travel location and uses 0.0 for any missing coordinate. It stores that
 * location with the current time on requestBuilder, picks sizes from the tablet check and adds
 * adView to the row's ad container. The listener hides or shows adView depending on how loading
 * ends. bind only passes requestBuilder.a() to adView.b, so the list item is never read.
 */
package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.location.Location
import android.view.View
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.u.d
import com.google.android.gms.ads.u.e_2
import com.evberio.android.app.ViewIds
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.travel.model.TravelUseCaseImpl
import com.evberio.android.app.utils.CrashlyticsLogger
import com.evberio.android.app.utils.DensityUtils
import com.evberio.android.app.utils.RemoteConfig
import com.evberio.android.app.utils.extensions.hideAdView
import com.evberio.android.app.utils.extensions.round
import com.evberio.android.app.utils.extensions.showAdView

class LocationOverviewAdViewHolder(
    useCaseImpl: TravelUseCaseImpl,
    itemView: View,
    remoteConfig: RemoteConfig,
    crashlytics: CrashlyticsLogger,
    viewHolderCallback: OverviewViewHolder.OverviewViewHolderCallback
) : OverviewViewHolder(itemView, viewHolderCallback) {

    private val travelLocation = useCaseImpl.getCurrentLocation()
    private val location = Location("travel")
    private val requestBuilder = d.a()
    private val adView = e_2(itemView.context)
    /**
     * The value is read from remote config on first access, which happens in init.
     */
    private val doubleClickAdId: String by lazy { remoteConfig.doubleClickAdUnitId }

    init {
        // A null location or a null coordinate becomes 0.0; otherwise round(2) is applied to the
        // coordinate first.
        location.latitude = travelLocation?.latitude?.round(2) ?: 0.0
        location.longitude = travelLocation?.longitude?.round(2) ?: 0.0
        location.time = System.currentTimeMillis()
        requestBuilder.b(location)
        adView.setAdUnitId(doubleClickAdId)
        val isTablet = DensityUtils.isTablet(itemView.context)
        // Both branches pass AdSize.m plus a fixed size, and only the fixed size differs between
        // tablet and phone.
        if (isTablet) {
            adView.setAdSizes(AdSize.m, AdSize(600, 300))
        } else if (!isTablet) {
            adView.setAdSizes(AdSize.m, AdSize(360, 180))
        }
        val adOnLoadFailed = object : AdListener() {
            // On failure the row keeps a hidden ad view, and the error text is recorded through
            // crashlytics.
            override fun onAdFailedToLoad(exception: LoadAdError) {
                adView.hideAdView()
                crashlytics.log("onAdFailedToLoad $exception")
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                adView.a()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                adView.showAdView()
            }
        }
        adView.setAdListener(adOnLoadFailed)
        itemView.findViewById<FrameLayout>(ViewIds.adContainer).addView(adView)
    }

    /**
     * Each bind sends a new call with the same requestBuilder, so every rebind reuses the location
     * captured at construction.
     */
    override fun bind(item: OverviewListItem) {
        adView.b(requestBuilder.a())
    }

    /**
     * Nothing is released here, so adView stays attached to the container across reuse.
     */
    override fun recycle() {}
}
