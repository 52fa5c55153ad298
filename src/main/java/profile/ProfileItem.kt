package profile

import app.imageformat.AppUtils2
import app.pool.IntStringPair
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import radar.ui.RadarViewBinder

/**
 * An entry of a paged radar list (used by RadarPagingViewModel, RadarDataSource,
 * RadarMainTabViewModel, SearchViewModel and RadarListComponent): a found profile,
 * a picture preview, or the Plus banner that heads the grid.
 */
sealed class ProfileItem {

    /**
     * A found profile with what its list row and grid tiles show. The names are the callers'; as
     * the row and tiles draw them: [dom] is the preview picture, [isOnline] marks a new profile (the
     * "new" chip), [isVerified] a contact (the mark beside the name), [age] is the location icon
     * beside [location], the distance (its string resource and the number), [description] the
     * headline and [stats] the display stats.
     */
    data class Profile(
        val id: String,
        val dom: PictureDom?,
        val status: OnlineStatus,
        val isOnline: Boolean,
        val name: String,
        val isVerified: Boolean,
        val age: Int?,
        val location: IntStringPair<Int, String>,
        val description: String?,
        val stats: List<DisplayStat>,
        val profileDom: ProfileDom,
    ) : ProfileItem()

    /** A picture shown as a preview tile, with the online status of its owner. */
    data class Picture(val picture: PictureDom?, val status: OnlineStatus?) : ProfileItem()

    /** A full-row banner entry (the unlimited-Plus banner). */
    sealed class Banner : ProfileItem()

    /** The banner entry that heads the grid; it also maps profiles to entries. */
    object ProfileItemMapper : Banner() {
        /** [profile] as a list entry: distances in metric units when [isSi], with [stats] shown. */
        fun toItem(profile: ProfileDom, isSi: Boolean, stats: List<DisplayStat>): ProfileItem {
            val distance = AppUtils2.formatDistanceParts(isSi, profile.location?.distance ?: 0)
            return Profile(
                id = profile.id,
                dom = profile.previewPicture,
                status = profile.onlineStatus ?: OnlineStatus.OFFLINE,
                isOnline = profile.isNew,
                name = profile.name.orEmpty(),
                isVerified = profile.contactInfo != null,
                age = RadarViewBinder.getLocationIconRes(RadarUserItem(profile)),
                location = IntStringPair(distance.first, distance.second),
                description = profile.headline,
                stats = stats,
                profileDom = profile,
            )
        }
    }
}
