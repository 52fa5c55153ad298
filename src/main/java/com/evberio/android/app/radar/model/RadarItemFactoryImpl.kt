/*
 * Builds the radar list's item models and turns each ProfileDom into a RadarUserItem whose flags
 * come from app preferences, view settings and cached contact id lists. On construction it
 * subscribes with observeForever to the data source's unlinked and linked contact ids and keeps
 * the latest lists, so isContact and isLinkedUser can answer without waiting. Until the first
 * emission arrives, both lists are empty and every profile reads as neither contact nor linked.
 * Distances go through AppUtils2 with the unit preference, and a missing location counts as 0.
 */
package com.evberio.android.app.radar.model

import androidx.core.util.Pair
import app.imageformat.AppUtils2
import app.imageformat.DateUtils2
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.profile.data.model.PRLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.EmptyUserListItem
import com.evberio.android.app.talvotia.core.data.model.RadarContactsHeaderItem
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem
import com.evberio.android.app.talvotia.core.data.model.RadarGridPlusBanner
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPicturesILikedItem
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import javax.inject.Inject
import settings.ViewSettingsDataSource

open class RadarItemFactoryImpl @Inject constructor(
    private val preferences: AppPreferences,
    private val viewSettingsRepository: ViewSettingsDataSource,
    private val contactsDataSource: ContactsDataSource
) : RadarItemFactory {

    /**
     * Holds the latest ids from unlinkedContactIds; each emission replaces the whole list, and
     * isContact reads it.
     */
    private var contactUserIds: List<String> = listOf()
    private var linkedUserIds: List<String> = listOf()

    init {
        // Runs during construction, so the id caches start filling before any item is built.
        observeUserIds()
    }

    override fun createRadarContactsHeaderItem(unviewed: Int): RadarContactsHeaderItem {
        return RadarContactsHeaderItem(unviewed)
    }

    override fun createRadarUserItem(
        profile: ProfileDom,
        showLastLoginTime: Boolean,
        radarPlusDisplayLimitsUsed: Boolean,
        source: TrackingSource
    ): RadarUserItem {
        // Every flag here is read when the call is made, so a change to preferences or view
        // settings reaches items built afterwards but not items built before.
        return RadarUserItem(
            user = profile,
            locationPair = formatDistance(profile.location),
            footprintId = profile.footprint,
            isContact = isContact(profile),
            hasMessages = profile.hasMessages,
            isNew = profile.isNew,
            showLastLoginTime = showLastLoginTime,
            // pref_big_grid_show_headline (the preferences name it isPremiumEnabled)
            isBigGridHeadlineShown = preferences.isPremiumEnabled(false),
            attributes = viewSettingsRepository.displayStats,
            isLinked = isLinkedUser(profile),
            // pref_big_grid_show_vip_stats
            isBigGridVipStatsShown = viewSettingsRepository.isStatsHidden,
            isChatIconOnRadarShown = viewSettingsRepository.isRemoteEnabled,
            isLinkedIconOnRadarShown = viewSettingsRepository.isRemoteStatsEnabled(),
            isNewVisit = isVisitedAfter(preferences.travelLastSync, profile.dateVisited),
            isPreview = radarPlusDisplayLimitsUsed,
            trackingSource = source
        )
    }

    override fun createRadarPlusUnlimitedItemsBanner(): RadarPlusUnlimitedItemsBanner {
        return RadarPlusUnlimitedItemsBanner()
    }

    override fun createEmptyUserListItem(): EmptyUserListItem {
        return EmptyUserListItem()
    }

    /**
     * Maps one to one and keeps list order, so an empty list gives an empty result;
     * clearGridTypeFilters is not read.
     */
    override fun createRadarUserItemList(list: List<ProfileDom>, isFavorite: Boolean, clearGridTypeFilters: Boolean) =
        list.map { createRadarUserItem(it, isFavorite) }

    override fun createRadarPicturesILikedItem(picture: PictureDom) =
        RadarPicturesILikedItem(picture)

    override fun createRadarContactsItem(profile: ProfileDom): RadarContactsItem {
        return RadarContactsItem(
            user = profile,
            pair = formatDistance(profile.location)
        )
    }

    override fun createRadarItem(trackingSource: TrackingSource): RadarItem {
        return RadarGridPlusBanner(trackingSource)
    }

    /**
     * True when the visit is later than the last visitors refresh (pref_last_visitors_refresh_time).
     */
    fun isVisitedAfter(lastRefreshTime: Long, dateVisited: String?) =
        DateUtils2.parseToEpochMillis(dateVisited) > lastRefreshTime

    /**
     * Searches the cached list linearly and returns false for every user until unlinked ids have
     * been emitted.
     */
    fun isContact(user: ProfileDom) =
        contactUserIds.contains(user.id)

    /**
     * Searches the linked id cache the same way; it is empty until linkedContactIds first emits.
     */
    fun isLinkedUser(user: ProfileDom) =
        linkedUserIds.contains(user.id)

    /**
     * Each callback swaps in the new list instead of merging it, so an id dropped upstream stops
     * matching from the next item built onward.
     */
    fun observeUserIds() {
        contactsDataSource.unlinkedContactIds.observeForever {
            contactUserIds = it
        }
        contactsDataSource.linkedContactIds.observeForever {
            linkedUserIds = it
        }
    }

    fun formatDistance(userLocation: PRLocation?): Pair<Int, String> {
        // A profile with no location gets formatDistanceParts(isSi, 0).
        val distance = userLocation?.distance ?: 0
        val distancePair = AppUtils2.formatDistanceParts(preferences.isSi, distance)
        // Rebuilds the two parts as the androidx Pair this method declares, whatever pair type
        // formatDistanceParts returns.
        return Pair(distancePair.first, distancePair.second)
    }
}
