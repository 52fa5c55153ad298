/*
 * Binds radar user cells: it fills text, visibility, compound drawables, icons, stat rows and
 * pictures from a RadarUserItem or ProfileDom. Most setters take a nullable item and fall back to
 * a hidden view, empty text or OFFLINE when anything along the item chain is null. The four
 * location predicates are checked in one fixed order, shared by setLocationDrawable,
 * setLocationIcon and getLocationIconRes. The only shared state is a map of the last measured
 * picture size per index, which both picture loaders read and write.
 */
package com.evberio.android.app.radar.ui.viewholders

import viewutils.ViewVisibility.gone
import viewutils.ViewVisibility.invisible
import viewutils.ViewVisibility.show

import imageloading.AvatarImageLoader
import imageloading.ImageSpec

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRLocation
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.radar.model.RadarPicturesILikedItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.utils.ChatDateHelper
import com.evberio.android.app.utils.DimensionUtils
import com.evberio.android.app.utils.StringUtils
import com.evberio.android.app.widget.BigGridVipStatsView
import com.evberio.android.app.widget.OnlineStatusView

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

import databinding.VipStatsBinding

object RadarViewHolderUtils {
    /**
     * Keyed by adapter index and held by this singleton object, so a size recorded by one view
     * holder serves any later view at the same index, for liked pictures and user pictures alike.
     */
    private val fallbackPictureDimensions: MutableMap<Int, Pair<Int, Int>> = mutableMapOf()

    /**
     * All four predicates return false for a null location, because the safe call yields null and
     * null is neither true nor false. A location with a null travelLocation and a null isPrimary
     * matches none of them.
     */
    private fun PRLocation?.isTravelActive() =
        this?.travelLocation?.isActive == true

    private fun PRLocation?.isNotPrimary() = this?.isPrimary == false

    private fun PRLocation?.isPrimary() = this?.isPrimary == true

    private fun PRLocation?.isTravelInactive() = this?.travelLocation?.isActive == false

    fun setAgeText(radarItem: RadarUserItem?, ageTextView: TextView) {
        // A missing item, user or age sets the text to null, which clears any text left from a
        // recycled cell.
        ageTextView.text = radarItem?.user?.personal?.age?.toString()
    }

    fun setHeadline(radarItem: RadarUserItem?, headline: TextView) {
        val isHeadLineNotShown = radarItem?.isBigGridHeadlineShown == false
        val headlineText = radarItem?.user?.headline

        // When the headline is hidden, the text is cleared as well, so a reused view shows no
        // stale text when it is shown again.
        if (isHeadLineNotShown || StringUtils.isEmpty(headlineText)) {
            gone(headline)
            headline.text = null
            return
        }

        val travelName = radarItem?.user?.location?.travelLocation?.name

        show(headline)
        // A non-empty travel name replaces the headline text, but only once the headline has
        // passed the checks above.
        if (!travelName.isNullOrEmpty()) {
            headline.text = travelName
        } else {
            headline.text = headlineText
        }
    }

    /**
     * Precedence is travel name, then headline, then hidden. The travel name appears for everyone,
     * the headline only for VIP subscriptions.
     */
    fun setUserSubtitle(isVipSubscription: Boolean, user: ProfileDom, view: TextView) {
        val travelName = user.location?.travelLocation?.name
        if (!travelName.isNullOrEmpty()) {
            with(view) {
                text = travelName
                visibility = View.VISIBLE
            }
        } else if (isVipSubscription && !user.headline.isNullOrEmpty()) {
            with(view) {
                text = user.headline
                visibility = View.VISIBLE
            }
        }
        else {
            view.visibility = View.GONE
        }
    }

    fun setLastOnline(radarItem: RadarUserItem?, lastOnline: TextView, icon: View) {
        val shouldShow = radarItem?.showLastLoginTime == true
        if (shouldShow) {
            val lastLoginText = radarItem?.user?.lastLogin ?: ""
            val lastOnlineText = ChatDateHelper.formatLastOnline(lastLoginText, lastOnline.context)
            lastOnline.text = lastOnlineText
            show(lastOnline)
            // A missing status counts as OFFLINE. Online users get both views set to INVISIBLE, so
            // they keep their layout space while the online indicator stands in for them.
            val onlineStatus = radarItem?.user?.onlineStatus ?: OnlineStatus.OFFLINE
            if (OnlineStatus.isOnline(onlineStatus)) {
                invisible(lastOnline)
                invisible(icon)
            } else {
                show(lastOnline)
                show(icon)
            }
        } else {
            // The text collapses with GONE, but the icon stays INVISIBLE and keeps its space.
            gone(lastOnline)
            invisible(icon)
        }
    }

    fun setVipStats(
        profileDom: ProfileDom,
        displayStats: List<DisplayStat>?,
        views: List<TextView>,
        listViewVipStats: VipStatsBinding
    ) {
        listViewVipStats.root.visibility = View.VISIBLE

        // Stats fill views by position. A stat with no entry shows its title in grey_3. A stat
        // with a value resource shows that resource. Any other stat shows its formatted display
        // string.
        displayStats?.forEachIndexed { index, type ->
            val statValue = type.getValue(profileDom)
            val resId = statValue?.valueResource
            val textView = views[index]
            textView.visibility = View.VISIBLE

            if (type.hasNoEntry(profileDom)) {
                textView.text = type.title
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.grey_3))
            } else if (resId != null) {
                textView.setText(resId)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.ui_text))
            } else {
                textView.text = type.getDisplayString(textView.context, profileDom)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.ui_text))
            }
        }

        // Views beyond the stat count are hidden. For example, 2 stats and 4 views hide views 2
        // and 3, and null stats hide all 4, while the root stays visible.
        if (displayStats == null || displayStats.size != views.size) {
            try {
                for (i in (displayStats?.size ?: 0) until views.size) {
                    views[i].visibility = View.GONE
                }
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    fun setLocationDrawable(radarUserItem: RadarUserItem?, view: TextView) {
        val location = radarUserItem?.user?.location

        // Uses the same precedence as getLocationIconRes. An inactive travel location wins over
        // primary status.
        val drawable = when {
            location.isTravelInactive() -> R.drawable.ic_travel
            location.isTravelActive() -> R.drawable.ic_plus_travel
            location.isPrimary() -> R.drawable.ic_location
            location.isNotPrimary() -> R.drawable.ic_travel_location_marker
            else -> null
        }

        // Also makes the view visible and sets its location text through setLocationText.
        setLocationText(radarUserItem, view)

        // The padding is in raw pixels. A null drawable becomes 0, which clears the start
        // drawable.
        view.compoundDrawablePadding = 5
        view.setCompoundDrawablesWithIntrinsicBounds(
            drawable ?: 0, 0, 0, 0
        )
    }

    fun setName(radarItem: RadarUserItem?, nameTextView: TextView) {
        show(nameTextView)
        nameTextView.text = radarItem?.user?.name

        radarItem?.let {
            // The contact icon wins over the linked state. A linked user gets the linked icon only
            // when isLinkedIconOnRadarShown is true, and the contact icon otherwise.
            when {
                radarItem.isContact ->
                    nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contact, 0)
                radarItem.isLinked ->
                    nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        if (radarItem.isLinkedIconOnRadarShown == true) R.drawable.ic_toolbar_linked else R.drawable.ic_contact, 0)
                else -> nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    fun setOnlineStatus(radarItem: RadarUserItem?, statusView: OnlineStatusView) {
        val onlineStatus = radarItem?.user?.onlineStatus ?: OnlineStatus.OFFLINE
        statusView.setOnlineStatus(onlineStatus)
    }

    fun setLocationText(radarItem: RadarUserItem?, locationView: TextView) {
        show(locationView)
        try {
            // locationPair holds a string resource id and its format argument. With no pair, the
            // id -1 matches no resource, so getString throws Resources.NotFoundException and the
            // text is set to empty.
            locationView.text = locationView.context.getString(
                radarItem?.locationPair?.first ?: -1,
                radarItem?.locationPair?.second ?: ""
            )
        } catch (e: Resources.NotFoundException) {
            locationView.text = ""
        }
    }

    fun setPlainName(radarItem: RadarUserItem?, nameTextView: TextView) {
        nameTextView.text = radarItem?.user?.name
        show(nameTextView)
    }

    /**
     * Non-VIP cells use INVISIBLE rather than GONE, so the grid cell keeps its height.
     */
    fun setBigGridStats(profileDom: ProfileDom, displayStats: List<DisplayStat>?, view: BigGridVipStatsView, isVipSubscription: Boolean) {
        if (isVipSubscription) {
            view.setDisplayStats(displayStats ?: listOf())
            view.setProfileDom(profileDom)
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    fun setLocationIcon(radarUserItem: RadarUserItem?, locationIcon: ImageView) {
        val location = radarUserItem?.user?.location

        // Each matched branch shows the icon, which undoes a GONE left by an earlier bind of a
        // recycled view.
        when {
            location.isTravelInactive() -> {
                show(locationIcon)
                locationIcon.setImageResource(R.drawable.ic_travel)
            }
            location.isTravelActive() -> {
                show(locationIcon)
                locationIcon.setImageResource(R.drawable.ic_plus_travel)
            }
            location.isPrimary() -> {
                show(locationIcon)
                locationIcon.setImageResource(R.drawable.ic_location)
            }
            location.isNotPrimary() -> {
                show(locationIcon)
                locationIcon.setImageResource(R.drawable.ic_travel_location_marker)
            }
            else -> {
                gone(locationIcon)
            }
        }
    }

    /**
     * Returns null when no predicate matches, for example when the location is null.
     */
    fun getLocationIconRes(radarUserItem: RadarUserItem?): Int? {
        val location = radarUserItem?.user?.location
        return when {
            location.isTravelInactive() -> R.drawable.ic_travel
            location.isTravelActive() -> R.drawable.ic_plus_travel
            location.isPrimary() -> R.drawable.ic_location
            location.isNotPrimary() -> R.drawable.ic_travel_location_marker
            else -> null
        }
    }

    fun setChatIcon(radarItem: RadarUserItem?, chatIcon: View) {
        if (radarItem?.hasMessages() == true) {
            show(chatIcon)
        } else {
            gone(chatIcon)
        }
    }

    fun setChatIconIfAllowed(radarItem: RadarUserItem?, chatIcon: View) {
        // Requires both that messages exist and that the item flag is true. Either being false or
        // null hides the icon.
        if (radarItem?.hasMessages() == true && radarItem.isChatIconOnRadarShown == true)  {
            show(chatIcon)
        } else {
            gone(chatIcon)
        }
    }

    fun setContactIcon(radarItem: RadarUserItem?, contactIcon: View) {
        if (radarItem?.isContact == true) {
            show(contactIcon)
        } else {
            gone(contactIcon)
        }
    }

    fun setFootprintIcon(radarItem: RadarUserItem?, footprintIcon: ImageView) {
        // Both null and -1 mean there is no footprint. Otherwise the id is loaded as a footprint
        // image by its decimal string.
        if (radarItem?.footprintId != null && radarItem.footprintId != -1) {
            show(footprintIcon)
            AvatarImageLoader.loadPicture(null, footprintIcon, ImageSpec.Footprint(radarItem.footprintId.toString()))
        } else {
            gone(footprintIcon)
        }
    }

    fun setIsNewIcon(radarItem: RadarUserItem?, isNewIcon: View) {
        if (radarItem?.isNew() == true) {
            show(isNewIcon)
        } else {
            gone(isNewIcon)
        }
    }

    fun loadLikedPicture(item: RadarPicturesILikedItem, view: ImageView?, index: Int) {
        view?.apply {
            // Before layout, measured sizes are 0, so the last size recorded for this index is
            // used instead. For example, index 3 measured at 180x240 makes a later unmeasured view
            // at index 3 load at 180x240. With no record, both dimensions are null.
            if (measuredWidth != 0 && measuredHeight != 0) {
                AvatarImageLoader.loadPicture(item.pictureDom, view, ImageSpec.Size(measuredWidth, measuredHeight))
                // Remember the measured size as a fallback for when the view has none
                fallbackPictureDimensions[index] = measuredWidth to measuredHeight
            } else {
                AvatarImageLoader.loadPicture(item.pictureDom, view, ImageSpec.Size(fallbackPictureDimensions[index]?.first, fallbackPictureDimensions[index]?.second))
            }
        }
    }

    /**
     * Same measuring and fallback as loadLikedPicture, sharing the same map, but loads the user's
     * preview picture.
     */
    fun loadUserPicture(item: RadarUserItem, view: ImageView?, index: Int) {
        view?.apply {
            if (measuredWidth != 0 && measuredHeight != 0) {
                AvatarImageLoader.loadPicture(item.user?.previewPic, view, ImageSpec.Size(measuredWidth, measuredHeight))
                // Remember the measured size as a fallback for when the view has none
                fallbackPictureDimensions[index] = measuredWidth to measuredHeight
            } else {
                AvatarImageLoader.loadPicture(item.user?.previewPic, view, ImageSpec.Size(fallbackPictureDimensions[index]?.first, fallbackPictureDimensions[index]?.second))
            }
        }
    }

    fun setVisitTime(radarItem: RadarUserItem?, visitTime: TextView) {
        show(visitTime)
        val dateVisited = radarItem?.user?.dateVisited
        // Null or empty visit dates hide the view. Otherwise the date is formatted against the
        // current time in the system zone.
        if (dateVisited.isNullOrEmpty()) {
            gone(visitTime)
            return
        } else {
            show(visitTime)
            val visitedText =
                ChatDateHelper.formatVisitTime(dateVisited, visitTime.context, ZonedDateTime.now(ZoneId.systemDefault()))
            visitTime.text = visitedText

            // New visits get a rounded background. Others have it set to null so a recycled cell
            // loses it.
            visitTime.background = if (radarItem?.isNewVisit() == true) {
                ContextCompat.getDrawable(visitTime.context, R.drawable.bg_rounded_whisper)
            } else null

            (visitTime.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // The top margin in dp is 2 for a new visit with a footprint, 8 for a new visit
                // without one, 4 for an old visit without one, and 2 for an old visit with one.
                val topMarginDp = if (radarItem?.isNewVisit() == true && radarItem.footprintId != null) 2
                else if (radarItem?.isNewVisit() == true) 8
                else if (radarItem?.footprintId == null) 4
                else 2
                // This is passed as the right margin: 0 when a footprint id exists, otherwise 2
                // dp. Margins are changed only when the layout params are ConstraintLayout params.
                val endMarginDp = if (radarItem?.footprintId != null) 0 else 2
                setMargins(
                    0,
                    DimensionUtils.toPixels(visitTime.context , topMarginDp),
                    DimensionUtils.toPixels(visitTime.context , endMarginDp),
                    0
                )

            }
        }
    }
}
