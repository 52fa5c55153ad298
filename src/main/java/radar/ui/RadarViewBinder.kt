/*
 * Helpers that copy fields of radar list items (a RadarUserItem, a RadarPicturesILikedItem or a
 * ProfileDom) into Android views: text, visibility, compound drawables, background, margins and
 * pictures. Most bind methods set both content and visibility on every branch, so a recycled row
 * does not keep the previous item's state. The location icon comes from four private predicates,
 * always checked in the same order: inactive travel, active travel, local sensor, non-local
 * sensor. The only shared state is gridSizeCache, which bindPicture and bindLikedPicture write
 * when their view is measured and read when it is not.
 */
package radar.ui

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import app.databinding.ListViewVipStatsBinding
import app.imageformat.AppUtils2
import app.imageformat.DateUtils2
import app.imageformat.StringUtils
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import app.image.PictureLoader
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView
import com.evberio.android.app.talvotia.core.data.model.RadarPicturesILikedItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.discover.ui.BigGridVipStatsView
import com.evberio.android.app.profile.data.model.PRLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Being an object, its single gridSizeCache is shared by every caller for as long as the object
 * lives.
 */
object RadarViewBinder {

    // Last measured grid size per position, used while a view is not measured yet
    private var gridSizeCache: MutableMap<Int, Pair<Int, Int>> = mutableMapOf()

    /**
     * Travel is checked before sensor, so a user with both a travel location and a sensor value
     * gets a travel icon; null comes back only when both travel predicates and both sensor
     * predicates are false.
     */
    fun getLocationIconRes(radarUserItem: RadarUserItem?): Int? {
        val user = radarUserItem?.user
        val location = user?.location
        return when {
            hasInactiveTravel(location) -> R.drawable.ic_travelalert
            hasActiveTravel(location) -> R.drawable.ic_itinerary
            isLocal(location) -> R.drawable.ic_locationbox_on
            isNotLocal(location) -> R.drawable.ic_radar_leaves
            else -> null
        }
    }

    fun bindAge(item: RadarUserItem?, ageTextView: TextView) {
        // A missing user or age gives a null string, which leaves the text empty.
        ageTextView.setText(item?.user?.personalInformation?.age?.toString())
    }

    fun bindOnlineStatus(item: RadarUserItem?, statusView: OnlineStatusView) {
        val user = item?.user
        // A missing item, user or status is treated as OFFLINE.
        val onlineStatus = user?.onlineStatus ?: OnlineStatus.OFFLINE
        statusView.setStatus(onlineStatus)
    }

    fun bindName(item: RadarUserItem?, nameTextView: TextView) {
        nameTextView.setVisible()
        nameTextView.text = item?.user?.name
        // With a null item the name is set to null and the compound drawables are left as they
        // were.
        item?.apply {
            when {
                // isContact wins over isLinked; a linked user shows ic_visit_link only when
                // isLinkedIconOnRadarShown is exactly true, and null or false fall back to
                // ic_contacted.
                isContact -> nameTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_contacted,
                    0
                )

                // The else branch below clears every compound drawable, so a recycled row drops
                // its earlier end icon.
                isLinked -> nameTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0, (
                        if (isLinkedIconOnRadarShown == true) R.drawable.ic_visit_link
                        else R.drawable.ic_contacted
                    ),
                    0
                )
                else -> nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    fun bindNameOnly(item: RadarUserItem?, nameTextView: TextView) {
        nameTextView.text = item?.user?.name
        nameTextView.setVisible()
    }

    /**
     * Same order as getLocationIconRes, but shown as a separate ImageView that is set to gone when
     * no case matches.
     */
    fun bindLocationIcon(radarUserItem: RadarUserItem?, locationIcon: ImageView) {
        val user = radarUserItem?.user
        val location = user?.location

        when {
            hasInactiveTravel(location) -> {
                locationIcon.setVisible()
                locationIcon.setImageResource(R.drawable.ic_travelalert)
            }
            hasActiveTravel(location) -> {
                locationIcon.setVisible()
                locationIcon.setImageResource(R.drawable.ic_itinerary)
            }
            isLocal(location) -> {
                locationIcon.setVisible()
                locationIcon.setImageResource(R.drawable.ic_locationbox_on)
            }
            isNotLocal(location) -> {
                locationIcon.setVisible()
                locationIcon.setImageResource(R.drawable.ic_radar_leaves)
            }

            else -> locationIcon.setGone()
        }
    }

    fun bindLocationWithIcon(radarUserItem: RadarUserItem?, locationText: TextView) {
        val user = radarUserItem?.user
        val location = user?.location
        val locationIconRes = when {
            hasInactiveTravel(location) -> R.drawable.ic_travelalert
            hasActiveTravel(location) -> R.drawable.ic_itinerary
            isLocal(location) -> R.drawable.ic_locationbox_on
            isNotLocal(location) -> R.drawable.ic_radar_leaves
            else -> null
        }
        bindLocationText(radarUserItem, locationText)
        // compoundDrawablePadding is in pixels, so this is 5 px and not 5 dp.
        locationText.compoundDrawablePadding = 5
        // Passing 0 removes the start drawable when no location case matches.
        locationText.setCompoundDrawablesWithIntrinsicBounds(locationIconRes ?: 0, 0, 0, 0)
    }

    fun bindHeadline(radarUserItem: RadarUserItem?, headline: TextView) {
        // A null item or a null flag counts as shown, because only an explicit false hides the
        // headline.
        val isHeadlineShown = radarUserItem?.isBigGridHeadlineShown != false
        val userHeadline = radarUserItem?.user?.headline
        // The user headline gates the whole method: if it is empty, the view is hidden even when a
        // travel comment exists.
        if (!isHeadlineShown || StringUtils.isNullOrEmpty(userHeadline)) {
            headline.setGone()
            headline.text = null
            return
        }

        // With a headline present, a non-empty travel comment replaces it; for example, headline
        // "Hi" and comment "trip" displays "trip".
        val travelHeadline = radarUserItem?.user?.location?.travelLocation?.getComment()
        if (!travelHeadline.isNullOrEmpty()) {
            headline.setVisible()
            headline.text = radarUserItem?.user?.location?.travelLocation?.getComment()
            return
        }

        headline.setVisible()
        headline.text = radarUserItem?.user?.headline
    }

    fun bindLocationOrBio(showBio: Boolean, user: ProfileDom, view: TextView) {
        val travelHeadline = user.location?.travelLocation?.getComment()
        when {
            // The travel comment is shown whatever showBio is, and the bio is shown only when
            // showBio is true and there is no travel comment.
            !travelHeadline.isNullOrEmpty() -> {
                view.text = user.location?.travelLocation?.getComment()
                view.visibility = View.VISIBLE
            }
            showBio && !user.headline.isNullOrEmpty() -> {
                view.text = user.headline
                view.visibility = View.VISIBLE
            }
            else -> view.visibility = View.GONE
        }
    }

    fun bindLastOnline(item: RadarUserItem?, lastOnline: TextView, icon: View) {
        val user = item?.user
        // A null item counts as not showing last login, which takes the else branch.
        val showLastLoginTime = item?.showLastLoginTime ?: false
        if (showLastLoginTime) {
            // A missing lastLogin is passed on as an empty string.
            val text = DateUtils2.formatRelative(item?.user?.lastLogin ?: "", lastOnline.getContext())
            lastOnline.text = text
            lastOnline.setVisible()
            val onlineStatus = user?.onlineStatus ?: OnlineStatus.OFFLINE
            // Online users get INVISIBLE rather than GONE, so the text and icon keep their space
            // in the layout.
            if (OnlineStatus.isOnline(onlineStatus)) {
                lastOnline.setInvisible()
                icon.setInvisible()
            } else {
                lastOnline.setVisible()
                icon.setVisible()
            }
        } else {
            // When last login is not shown, the text collapses but the icon still keeps its space.
            lastOnline.setGone()
            icon.setInvisible()
        }
    }

    private fun hasActiveTravel(location: PRLocation?): Boolean = location?.travelLocation?.isActiveAfterFirstDay() == true

    /**
     * Both travel predicates compare with true or false, so a null travelLocation makes both of
     * them false.
     */
    private fun hasInactiveTravel(location: PRLocation?): Boolean = location?.travelLocation?.isActiveAfterFirstDay() == false

    private fun isLocal(location: PRLocation?): Boolean = location?.sensor == true

    /**
     * A null sensor makes both isLocal and isNotLocal false.
     */
    private fun isNotLocal(location: PRLocation?): Boolean = location?.sensor == false

    /**
     * locationPair.first is used as a string resource id and second as its format argument. A
     * missing pair passes -1, which is not a valid id, so getString throws and the catch leaves
     * the text empty.
     */
    fun bindLocationText(item: RadarUserItem?, locationView: TextView) {
        locationView.setVisible()
        try {
            locationView.text = locationView.context.getString(
                item?.locationPair?.first ?: -1,
                item?.locationPair?.second ?: ""
            )
        } catch (e: Resources.NotFoundException) {
            locationView.text = ""
        }
    }

    fun bindVipStatList(
        profileDom: ProfileDom,
        stats: List<DisplayStat>?,
        views: List<TextView>,
        listViewVipStats: ListViewVipStatsBinding
    ) {
        // The stat at index i goes into views[i], so views must be at least as long as stats, or
        // the indexing throws.
        listViewVipStats.root.visibility = View.VISIBLE
        stats?.forEachIndexed { index, displayStat ->
            val statValue = displayStat.getValue(profileDom)
            val valueResId = statValue?.valueResource
            views[index].apply {
                visibility = View.VISIBLE
                when {
                    // The cases are checked in order: no entry shows the stat title in the
                    // no-entry colour, a value resource shows that string, and anything else is
                    // formatted by getDisplayString; the last two use light grey.
                    displayStat.hasNoEntry(profileDom) -> {
                        setText(displayStat.title)
                        setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.no_stat_entry_color
                            )
                        )
                    }
                    valueResId != null -> {
                        setText(valueResId)
                        setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.text_color_light_grey
                            )
                        )
                    }
                    else -> {
                        text = displayStat.getDisplayString(context, profileDom)
                        setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.text_color_light_grey
                            )
                        )
                    }
                }
            }
        }

        ((stats?.size ?: 0) until views.size).forEach {
            // Hides the views that have no stat: with 3 stats and 5 views, indices 3 and 4 are set
            // to GONE, and a null stats list hides every view.
            views.get(it).visibility = View.GONE
        }
    }

    fun bindBigGridStats(profileDom: ProfileDom, stats: List<DisplayStat>?,
                         view: BigGridVipStatsView, isVipStatsEnabled: Boolean) {
        // When disabled, the view is INVISIBLE so the grid keeps its space; a null stats list
        // becomes an empty list.
        when {
            isVipStatsEnabled -> {
                view.displayStats = stats ?: emptyList()
                view.profileDom = profileDom
                view.visibility = View.VISIBLE
            }
            else -> view.visibility = View.INVISIBLE
        }
    }

    fun bindChatIcon(radarUserItem: RadarUserItem?, chatIcon: View) {
        if (radarUserItem?.hasMessages == true) {
            chatIcon.setVisible()
        } else {
            chatIcon.setGone()
        }
    }

    fun bindMutualChatIcon(radarUserItem: RadarUserItem?, chatIcon: View) {
        // Both flags must be exactly true; after the first check the compiler knows radarUserItem
        // is not null.
        if (radarUserItem?.hasMessages == true && radarUserItem.isChatIconOnRadarShown == true) {
            chatIcon.setVisible()
        } else {
            chatIcon.setGone()
        }
    }

    fun bindContactIcon(radarUserItem: RadarUserItem?, contactIcon: View) {
        if (radarUserItem?.isContact == true) {
            contactIcon.setVisible()
        } else {
            contactIcon.setGone()
        }
    }

    fun bindFootprintIcon(radarUserItem: RadarUserItem?, footprintIcon: ImageView) {
        val footprintId: Int? = radarUserItem?.footprintId
        // Both null and -1 mean there is no footprint. Otherwise the id is passed as a string to
        // the Footprint picture type, with no picture object.
        if (footprintId == null || footprintId == -1) {
            footprintIcon.setGone()
        } else {
            footprintIcon.setVisible()
            PictureLoader.showPicture(
                null,
                footprintIcon,
                PictureType.Footprint(footprintId.toString())
            )
        }
    }

    fun bindIsNewIcon(radarUserItem: RadarUserItem?, isNewIcon: View) {
        if (radarUserItem?.isNew == true) {
            isNewIcon.setVisible()
        } else {
            isNewIcon.setGone()
        }
    }

    fun bindLikedPicture(item: RadarPicturesILikedItem, view: ImageView?, position: Int) {
        view?.let {
            // If the view is measured, the picture loads at that size and the size is cached for
            // this position. If not, the cached size is used, and both values are null when this
            // position has never been measured.
            if (it.measuredWidth != 0 && it.measuredHeight != 0) {
                PictureLoader.showPicture(
                    item.pictureDom,
                    it,
                    PictureType.Grid(it.measuredWidth, it.measuredHeight)
                )
                // The key is the position alone, and bindPicture writes the same map, so the two
                // share entries for equal positions.
                gridSizeCache[position] = Pair(it.measuredWidth, it.measuredHeight)
            } else {
                PictureLoader.showPicture(
                    item.pictureDom,
                    it,
                    PictureType.Grid(gridSizeCache[position]?.first, gridSizeCache[position]?.second)
                )
            }
        }
    }

    /**
     * Same measured-or-cached sizing as bindLikedPicture, using the user's preview picture.
     */
    fun bindPicture(item: RadarUserItem, view: ImageView?, position: Int) {
        view?.let {
            if (it.measuredWidth != 0 && it.measuredHeight != 0) {
                PictureLoader.showPicture(
                    item.user.previewPicture,
                    it,
                    PictureType.Grid(it.measuredWidth, it.measuredHeight)
                )
                gridSizeCache[position] = Pair(it.measuredWidth, it.measuredHeight)
            } else {
                PictureLoader.showPicture(
                    item.user.previewPicture,
                    it,
                    PictureType.Grid(gridSizeCache[position]?.first, gridSizeCache[position]?.second)
                )
            }
        }
    }

    fun bindVisitTime(item: RadarUserItem?, visitTime: TextView) {
        visitTime.setVisible()
        val date = item?.user?.dateVisited
        // A null or empty date hides the view and skips the background and margin updates.
        if (date.isNullOrEmpty()) {
            visitTime.setGone()
            return
        }
        visitTime.setVisible()
        // The date is formatted against the current time in the device's default zone.
        visitTime.text = DateUtils2.formatDateOrRelative(
            date,
            visitTime.context,
            ZonedDateTime.now(ZoneId.systemDefault())
        )
        val isNewVisit = item?.isNewVisit ?: false
        if (isNewVisit) {
            // Setting the background to null on other rows clears a blue background left by
            // recycling.
            visitTime.background = ContextCompat.getDrawable(visitTime.context, R.drawable.blue_back)
        } else visitTime.background = null
        (visitTime.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            val footprintId = item?.footprintId
            // Top margin in dp: new visit with footprint gives 2, new visit alone 8, footprint
            // alone 2, neither 4. Here footprintId -1 still counts as present, unlike in
            // bindFootprintIcon.
            val topMargin = when {
                isNewVisit && footprintId != null -> 2
                isNewVisit -> 8
                footprintId != null -> 2
                else -> 4
            }

            val rightMargin = when {
                footprintId != null -> 0
                else -> 2
            }

            // Margins are converted from dp to pixels and applied only when the layout params are
            // ConstraintLayout params; left and bottom are set to 0.
            setMargins(
                0,
                AppUtils2.dpToPx(visitTime.context, topMargin),
                AppUtils2.dpToPx(visitTime.context, rightMargin),
                0
            )
        }
    }

}
