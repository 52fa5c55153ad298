package com.evberio.android.app.radar.model

import account.AccountDataSource
import viewsettings.ViewSettingsDataSource
import androidx.annotation.StringRes
import androidx.core.util.Pair
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.UserPreferencesImpl
import com.evberio.android.app.content.DbInstanceHolder
import com.evberio.android.app.content.model.PRLocation
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.provider.EvbeRioDB
import com.evberio.android.app.datasources.contact.ContactDataSource
import com.evberio.android.app.utils.ChatDateHelper
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DimensionUtils
import javax.inject.Inject

open class RadarItemFactoryImpl @Inject constructor(
    private val preferences: UserPreferencesImpl,
    private val viewSettingsRepository: ViewSettingsDataSource,
    private val accountDataSource: AccountDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val dbInstanceHolder: DbInstanceHolder,
    private val contactsDataSource: ContactDataSource
) : RadarItemFactory {

    /**
     * Subscribes to the contact and linked id lists for the whole lifetime of the factory.
     */
    init {
        observeUserIds()
    }

    /**
     * These start empty. isContact and isLinkedUser return false until the data source delivers
     * ids.
     */
    private var contactUserIds: List<String> = listOf()
    private var linkedUserIds: List<String> = listOf()

    override fun createRadarContactsHeaderItem(@StringRes resId: Int): RadarContactsHeaderItem {
        return RadarContactsHeaderItem(resId)
    }

    override fun createRadarUserItem(
        user: ProfileDom,
        isNew: Boolean,
        canSendMessage: Boolean,
        showStatus: Boolean,
        trackingSource: TrackingSource,
        isVisible: Boolean
    ): RadarUserItem {
        // Runs one database query per user. The result is written onto the profile and passed as
        // isSearchable.
        val hasDrafts = hasDraftMessages(user.id)
        user.isSearchable = hasDrafts
        return RadarUserItem(
            user = user,
            locationPair = formatDistance(user.location),
            footprintId = user.footprintId,
            isContact = isContact(user),
            isSearchable = hasDrafts,
            isNew = user.isNew,
            isVisible = isNew,
            showHeadline = viewSettingsRepository.shouldShowHeadline(),
            showViewsAndLogInStats = viewSettingsRepository.getDisplayStats(),
            isLinked = isLinkedUser(user),
            showVipStats = viewSettingsRepository.shouldShowVipStats(),
            showChatIcon = viewSettingsRepository.shouldShowChatIcon(),
            showLinkedIcon = viewSettingsRepository.shouldShowLinkedIcon(),
            showOnlineStatus = isDistanceAbove(
                preferences.lastVisitorsRefreshTime,
                user.dateVisited
            ),
            canShowFootprint = canSendMessage,
            showFootprintBox = showStatus,
            canShowBoost = isVisible,
            trackingSource = trackingSource
        )
    }

    override fun createPlusUnlimitedItemsBanner(): RadarPlusUnlimitedItemsBanner {
        return RadarPlusUnlimitedItemsBanner()
    }

    override fun createEmptyUserListItem(): EmptyUserListItem {
        return EmptyUserListItem()
    }

    /**
     * A null list gives an empty result. Arguments that are not passed take their default values.
     */
    override fun createRadarUserItemList(list: List<ProfileDom>?, isNew: Boolean, isVisible: Boolean)
    = (list ?: emptyList()).asSequence()
        .map { createRadarUserItem(it, isNew, isVisible = isVisible) }
        .toList()

    override fun createRadarPicturesILikedItem(picture: PictureDom) =
        RadarPicturesILikedItem(picture)

    /**
     * Only the user and the distance are set. The footprint stays null and both flags stay false.
     */
    override fun createRadarContactsItem(contact: ProfileDom): RadarContactsItem {
        return RadarContactsItem(
            user = contact,
            distance = formatDistance(contact.location)
        )
    }

    override fun createRadarShowMoreBanner(trackingSource: TrackingSource): RadarGridPlusBanner {
        return RadarGridPlusBanner(trackingSource)
    }


    /**
     * True when the visit is later than the last visitors refresh. It drives showOnlineStatus.
     */
    fun isDistanceAbove(lastRefreshTime: Long, dateVisited: String) =
        ChatDateHelper.getTimeInMillis(dateVisited) > lastRefreshTime

    fun isContact(user: ProfileDom) =
        contactUserIds.contains(user.id)

    fun isLinkedUser(user: ProfileDom) =
        linkedUserIds.contains(user.id)

    /**
     * Each emission replaces the whole list. Lookups use whatever list arrived last.
     */
    fun observeUserIds() {
        contactsDataSource.getContactUserIds().observeForever {
            contactUserIds = it
        }
        contactsDataSource.getLinkedUserIds().observeForever {
            linkedUserIds = it
        }
    }

    /**
     * A missing location counts as distance 0. Units follow the isSi preference.
     */
    fun formatDistance(userLocation: PRLocation?): Pair<Int, String> {
        val distance = userLocation?.distance ?: 0
        val distancePair = DimensionUtils.getDistanceString(
            preferences.isSi,
            distance
        )

        return distancePair
    }

    /**
     * With no account loaded, no query is made and the result is false. Any exception is logged
     * and also gives false.
     */
    fun hasDraftMessages(accId: String): Boolean {
        var hasDrafts = false
        try {
            accountDataSource.getAccount().value?.let {
                hasDrafts = dbInstanceHolder.getDatabase().hasMessagesWithState(accId, EvbeRioDB.MSG_DB_STATE.DRAFT)
            }
        } catch (exception: Exception) {
            crashlyticsInterface.logException(exception)
        }
        return hasDrafts
    }
}
