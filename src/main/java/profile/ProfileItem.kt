package profile

import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * An entry of a paged radar list (written from its callers: RadarPagingViewModel, RadarDataSource,
 * RadarListComponent): a found profile, or the Plus banner that heads the grid.
 */
sealed class ProfileItem {

    data class Profile(val profile: ProfileDom) : ProfileItem()

    /** The grid's header entry (the unlimited-Plus banner); it also maps profiles to entries. */
    object ProfileItemMapper : ProfileItem() {
        fun toItem(profile: ProfileDom): ProfileItem = Profile(profile)
    }
}
