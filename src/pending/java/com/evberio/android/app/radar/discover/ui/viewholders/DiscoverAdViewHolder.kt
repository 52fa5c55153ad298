/*
 * Hosts a banner ad inside a discover list row. The constructor builds a coarse location,
 * configures the ad view's unit id and sizes, attaches a listener, adds the view to the row's
 * container and starts the first request; bind only records the item and calls refreshAd. A failed
 * load asks the removal listener to drop the bound item. Because bind and onAdLoaded share
 * firstLoadDone, the ad view is shown only from the second of those calls onward.
 */
package com.evberio.android.app.radar.discover.ui.viewholders

import android.location.Location
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.u.d
import com.google.android.gms.ads.u.e_2
import com.evberio.android.app.R
import com.evberio.android.app.ViewIds
import com.evberio.android.app.helpers.AdUtils
import com.evberio.android.app.radar.discover.model.DiscoverTracker
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.utils.LatLong
import com.evberio.android.app.utils.RemoteConfig
import com.evberio.android.app.utils.extensions.getString
import com.evberio.android.app.utils.extensions.roundTo
import com.evberio.android.app.utils.extensions.show
import com.evberio.android.app.widget.horizontallists.ui.viewholders.HorizontalItemListViewHolder

class DiscoverAdViewHolder(
    itemView: View,
    latLong: LatLong,
    tracker: DiscoverTracker,
    remoteConfig: RemoteConfig,
    isLarge: Boolean,
    private val requestRemoval: HorizontalItemListViewHolder.RemovalRequestListener
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each coordinate passes through roundTo(2), and a null coordinate becomes 0.0; the time is
     * fixed when the holder is created.
     */
    private val location = Location("discover").apply {
        latitude = latLong.latitude?.roundTo(2) ?: 0.0
        longitude = latLong.longitude?.roundTo(2) ?: 0.0
        time = System.currentTimeMillis()
    }

    /**
     * Stays null until bind, so a load failure before the first bind requests no removal.
     */
    private var overviewItem: OverviewListItem? = null

    /**
     * Although lazy, this is read inside init, so the config value is fetched while the holder is
     * being constructed.
     */
    private val doubleClickAdId by lazy { remoteConfig.discoverDoubleClickAdId }
    private val adRequestBuilder = d.a()
    private val adView = e_2(itemView.context)
    private var firstLoadDone = false

    init {
        adRequestBuilder.b(location)
        adView.setAdUnitId(doubleClickAdId)
        // The second allowed size is 600 by 300 for a large row, otherwise 360 by 180.
        if (isLarge) {
            adView.setAdSizes(AdSize.m, AdSize(600, 300))
        } else if (!isLarge) {
            adView.setAdSizes(AdSize.m, AdSize(360, 180))
        }
        adView.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                adView.b(adRequestBuilder.a())
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                overviewItem?.let {
                    requestRemoval.onRemoveRequested(it)
                }
                // Codes 0 and 1 log the same message, and any other code logs nothing.
                when (errorCode) {
                    0 ->
                        l.a.a.f("DFP")
                                .d("Ad failed to load internal error")
                    1 ->
                        l.a.a.f("DFP")
                                .d("Ad failed to load internal error")
                    2 ->
                        l.a.a.f("DFP")
                                .d("Ad failed to load network error")
                    3 ->
                        l.a.a.f("DFP")
                                .d("Ad failed to load no fill")
                }
            }

            override fun onAdLeftApplication() {
                adView.a()
            }

            override fun onAdLoaded() {
                refreshAd()
            }
        })

        // The ad view is added and requested once per holder, so rebinding a recycled holder
        // starts no new request.
        itemView.findViewById<FrameLayout>(ViewIds.adContainer).addView(adView)
        adView.b(adRequestBuilder.a())

        // The click is tracked before the advertise info is opened.
        itemView.findViewById<TextView>(ViewIds.advertiseHere).setOnClickListener {
            tracker.trackAdvertiseHereClicked()
            AdUtils.showAdvertiseInfo(itemView.context, getString(R.string.advertise_discover), getString(R.string.advertise_on_romeo))
        }
    }

    fun bind(item: OverviewListItem) {
        overviewItem = item
        // On a recycled holder firstLoadDone is already true, so this call shows the ad view at
        // once.
        refreshAd()
    }

    // The first call only sets the flag; every later call shows the ad view.
    private fun refreshAd() {
        if (firstLoadDone) {
            adView.show()
        } else {
            firstLoadDone = true
        }
    }
}
