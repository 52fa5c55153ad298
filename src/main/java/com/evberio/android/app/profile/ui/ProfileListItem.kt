/*
 * Defines the rows of a profile screen list as one sealed hierarchy, where each row passes an Int
 * view type to the base class and answers two separate questions. isSameItem says whether two rows
 * stand for the same entry, and equals says whether their shown content matches. The base class
 * makes equals return false and hashCode return the type, so rows that do not override equals
 * compare unequal even to themselves. Each subclass then picks which fields count for identity and
 * which for content, and these sets often differ.
 */
package com.evberio.android.app.profile.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.profile.data.model.BedBreakfast
import com.evberio.android.app.profile.data.model.PRLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.VerificationInfoDom
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.profile.navigation.ProfileStat

/**
 * The type is fixed at construction and is what several isSameItem checks compare, so two rows of
 * different classes built with one type can match where a check looks at type alone.
 */
sealed class ProfileListItem(val type: Int) {
    class ProfileHeaderItem(type: Int, val profile: ProfileDom) : ProfileListItem(type) {
        /**
         * Identity is the profile id only; since equals is not overridden, any two header rows
         * still compare unequal in content.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = item is ProfileHeaderItem &&
            profile.id == item.profile.id
    }

    /**
     * Item wrapper for a general profile stat list item.
     *
     * @see [ProfileStatItem]
     */
    class ProfileStatItem(type: Int, val profileStat: ProfileStat, private val highlighted: Boolean = false) : ProfileListItem(type) {
        /**
         * Highlighting is part of identity here, so toggling it makes the row a different entry
         * rather than a content change.
         */
        override fun isSameItem(item: ProfileListItem): Boolean {
            return item is ProfileStatItem &&
                type == item.type &&
                profileStat.labelResId == item.profileStat.labelResId &&
                highlighted == item.highlighted
        }

        override fun equals(other: Any?): Boolean {
            // Content is only the stat values compared element by element; the label, type and
            // highlight flag are ignored.
            return (other is ProfileStatItem) && other.profileStat.values.contentEquals(profileStat.values)
        }

        override fun hashCode(): Int {
            // For example, a stat hashing to 10 gives 310 when not highlighted and 311 when
            // highlighted.
            return profileStat.hashCode() * 31 + (if (highlighted) 1 else 0)
        }
    }

    /**
     * Item wrapper for a list of [ProfileStat]s.
     *
     * @see [ProfileStatItem]
     */
    class ProfileStatsListItem(type: Int, val profileItems: List<ProfileStat>, val columns: Int, private val expanded: Boolean = false) : ProfileListItem(type) {
        /**
         * Only type, list size and the expanded flag decide identity, so swapping one stat for
         * another of equal count keeps the same entry.
         */
        override fun isSameItem(item: ProfileListItem): Boolean {
            return item is ProfileStatsListItem &&
                type == item.type &&
                profileItems.size == item.profileItems.size && expanded == item.expanded
        }

        override fun equals(other: Any?): Boolean {
            if (other is ProfileStatsListItem) {
                // The two-way containsAll ignores order and repeat counts, so [A, A, B] equals [A,
                // B, B]; columns and expanded are not compared.
                val containsAll = profileItems.containsAll(other.profileItems) && other.profileItems.containsAll(profileItems)
                if (containsAll) return true
            }
            return false
        }

        /**
         * The fold depends on order even though equals does not: with expanded false and stat
         * hashes 2 and 3 the result is (0*31+2)*31+3 = 65, while the reversed order gives 95.
         */
        override fun hashCode(): Int {
            var hash = if (expanded) 1 else 0
            profileItems.forEach {
                hash = hash * 31 + it.hashCode()
            }
            return hash
        }
    }

    class PaddingItem(type: Int = 31) : ProfileListItem(type) {
        /**
         * Every padding row matches every other regardless of type.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = item is PaddingItem
    }

    /**
     * Item wrapper for the general profile stat detail list item.
     *
     * @see [ProfileStatDetailItem]
     */
    class ProfileStatDetailItem(
        type: Int,
        val profileStat: ProfileStat,
        val minValue: Int,
        val maxValue: Int,
        val enabled: Boolean
    ) : ProfileListItem(type) {
        /**
         * Identity is type plus the stat's label resource, so value or range changes stay the same
         * entry.
         */
        override fun isSameItem(item: ProfileListItem): Boolean {
            return item is ProfileStatDetailItem &&
                type == item.type &&
                profileStat.labelResId == item.profileStat.labelResId
        }

        override fun equals(other: Any?): Boolean {
            // Only the values decide equality; minValue, maxValue and enabled feed hashCode but
            // not equals.
            return (other is ProfileStatDetailItem) && other.profileStat.values.contentEquals(profileStat.values)
        }

        override fun hashCode(): Int {
            var hash = profileStat.hashCode()
            hash = hash * 31 + minValue
            hash = hash * 31 + maxValue
            hash = hash * 31 + profileStat.values.hashCode()
            hash = hash * 31 + enabled.hashCode()
            return hash
        }
    }

    /**
     * Item wrapper for the general profile stat label list item.
     *
     * @see [ProfileStatDetailItem]
     */
    class ProfileStatLabelItem(type: Int, val profileStat: ProfileStat, val minValue: Int, val maxValue: Int, @StringRes val titleResId: Int = 2132017710) : ProfileListItem(type) {
        /**
         * Any two label rows of the same type count as one entry, whatever their stat or title.
         */
        override fun isSameItem(item: ProfileListItem): Boolean {
            return item is ProfileStatLabelItem &&
                type == item.type
        }

        override fun equals(other: Any?): Boolean {
            // Equality looks at the stat values alone, not the title resource or range.
            return (other is ProfileStatLabelItem) && other.profileStat.values.contentEquals(profileStat.values)
        }

        override fun hashCode(): Int {
            var hash = profileStat.hashCode()
            hash = hash * 31 + minValue
            hash = hash * 31 + maxValue
            return hash
        }
    }

    /**
     * Item wrapper for the general profile stat value list item.
     *
     * @see [ProfileStatDetailItem]
     */
    class ProfileStatValueItem(type: Int, val profileStat: ProfileStat, val value: String, private val highlighted: Boolean = false) : ProfileListItem(type) {
        /**
         * The displayed string is part of identity, so a changed value is treated as a new entry.
         */
        override fun isSameItem(item: ProfileListItem): Boolean {
            return item is ProfileStatValueItem &&
                type == item.type && value == item.value
        }

        override fun equals(other: Any?): Boolean {
            // Content here covers the value, the highlight flag and the whole stat, which is
            // stricter than the other stat rows.
            return ((other is ProfileStatValueItem) && other.value == value && other.highlighted == highlighted) && other.profileStat == profileStat
        }

        override fun hashCode(): Int {
            var hash = profileStat.hashCode()
            hash = hash * 31 + (if (highlighted) 1 else 0)
            hash = hash * 31 + value.hashCode()
            return hash
        }
    }

    /**
     * Item wrapper for the general profile stat progress list item.
     *
     * @see [ProfileStatDetailItem]
     */
    class ProfileStatProgressItem(type: Int, val profileStat: ProfileStat?, val position: Int = -1, val visible: Boolean = true) : ProfileListItem(type) {
        /**
         * Only a matching type leads to the cast, so any row sharing this type must be a
         * ProfileStatProgressItem or the cast throws.
         */
        override fun isSameItem(item: ProfileListItem): Boolean {
            return this.type == item.type &&
                position == (item as ProfileStatProgressItem).position
        }

        override fun equals(other: Any?): Boolean {
            // The other row's stat must be non-null; this row's null stat makes its label null and
            // its enabled flag count as false.
            return (other is ProfileStatProgressItem) &&
                other.position == position &&
                this.profileStat?.labelResId == other.profileStat?.labelResId &&
                other.profileStat != null &&
                (profileStat?.isDefaultEnabled ?: false == other.profileStat.isDefaultEnabled) &&
                visible == other.visible
        }

        override fun hashCode(): Int {
            // A null stat adds 0, so with the default position of -1 the hash is -1.
            return (profileStat?.hashCode() ?: 0) * 31 + position
        }
    }

    /**
     * The type is fixed at 29; index takes no part in identity.
     */
    class TravelLocationItem(val travelLocation: TravelLocation, val index: Int) : ProfileListItem(29) {
        override fun isSameItem(item: ProfileListItem): Boolean =
            item is TravelLocationItem && this.travelLocation == item.travelLocation
    }

    class RadarUsersItem(type: Int, val radarUsers: List<RadarUserItem>) : ProfileListItem(type) {
        /**
         * Identity rests on list equality, so any change in the radar users makes a new entry.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = item is RadarUsersItem && radarUsers == item.radarUsers
    }

    class UserInfoItem(
        type: Int,
        private val userId: String,
        val verification: VerificationInfoDom?,
        private val travelLocation: TravelLocation?,
        val profileName: String,
        val location: String,
        val age: Int,
        val height: Int,
        val weight: Int,
        val profileAlbum: PRAlbum?
    ) : ProfileListItem(type) {
        /**
         * The user id alone is identity; all other fields only matter for content.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = item is UserInfoItem && userId == item.userId

        override fun equals(other: Any?): Boolean {
            // The final line also requires the album preview picture ids to match, including both
            // being absent.
            return (other is UserInfoItem) &&
                userId == other.userId &&
                verification == other.verification &&
                travelLocation == other.travelLocation &&
                profileName == other.profileName &&
                location == other.location &&
                age == other.age &&
                weight == other.weight &&
                height == other.height &&
                profileAlbum == other.profileAlbum &&
                profileAlbum?.previewPicture?.id == other.profileAlbum?.previewPicture?.id
        }
    }

    class SeparatorItem(type: Int) : ProfileListItem(type) {
        /**
         * Two separators are the same entry when their types match, yet equals never reports them
         * as unchanged.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = item is SeparatorItem && type == item.type

        override fun equals(other: Any?): Boolean = false

        /**
         * All separators share one hash, consistent with equals never matching.
         */
        override fun hashCode(): Int = javaClass.hashCode()
    }

    class AlbumListItem(type: Int, val albums: List<PRAlbum>) : ProfileListItem(type) {
        /**
         * Identity is type plus album count, so adding or removing an album yields a new entry.
         */
        override fun isSameItem(item: ProfileListItem): Boolean =
            item is AlbumListItem && type == item.type && albums.size == item.albums.size
        override fun equals(other: Any?): Boolean {
            if (other is AlbumListItem) {
                // Membership is checked one way and paired with equal sizes before the per-index
                // check.
                val containsAll = albums.containsAll(other.albums) && albums.containsAll(albums) && albums.size == other.albums.size
                // After membership passes, each position must keep its sharing access: the same
                // albums reordered so that a private album lands where a shared one was make the
                // rows unequal.
                return containsAll && albums.withIndex().filter { it.value.sharingAccess != other.albums[it.index].sharingAccess }.isEmpty()
            }
            return false
        }

        override fun hashCode(): Int = albums.hashCode()
    }

    class AlbumItem(type: Int, val album: PRAlbum) : ProfileListItem(type) {
        /**
         * Identity is the album id, so edits to the same album stay one entry.
         */
        override fun isSameItem(item: ProfileListItem): Boolean =
            item is AlbumItem && type == item.type && album.id == item.album.id

        override fun equals(other: Any?): Boolean =
            (other is AlbumItem && album == other.album) && album.sharingAccess == other.album.sharingAccess

        override fun hashCode(): Int = album.hashCode()
    }

    class BedBreakfastItem(type: Int, val bedBreakfast: BedBreakfast?) : ProfileListItem(type) {
        /**
         * Any bed and breakfast row of the same type matches, whether its data is null or not.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = item is BedBreakfastItem && type == item.type
    }

    class SpacingItem(
        type: Int = 28,
        val paddingStart: Int? = null,
        val paddingTop: Int? = null,
        val paddingEnd: Int? = null
    ) : ProfileListItem(type) {
        /**
         * Only the type is compared, so any row of another class built with type 28 also matches.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = type == item.type
    }

    class ProfileInfoItem(
        type: Int,
        private val userId: String,
        val location: PRLocation?,
        val locationText: String,
        private val profileName: String,
        val headline: String,
        private val hasPhoto: Boolean,
        val isBlocked: Boolean,
        private val isNew: Boolean,
        val album: PRAlbum?
    ) :
        ProfileListItem(type) {
        /**
         * Every row counts as this same entry, including rows of other classes.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = true

        override fun equals(other: Any?): Boolean {
            if (other is ProfileInfoItem) {
                // Content covers all stored fields, private ones included, so a change in blocked,
                // new or photo state makes the rows unequal.
                return userId == other.userId &&
                    location == other.location &&
                    locationText == other.locationText &&
                    profileName == other.profileName &&
                    isNew == other.isNew &&
                    hasPhoto == other.hasPhoto &&
                    isBlocked == other.isBlocked &&
                    album == other.album &&
                    headline == other.headline
            }
            return false
        }
    }

    /**
     * Shown in place of the profile rows when the profile cannot be shown. A null iconRes shows
     * the message alone.
     */
    class ErrorItem(@DrawableRes val iconRes: Int? = null, @StringRes val messageRes: Int) : ProfileListItem(27) {
        /**
         * All error rows match each other, whatever icon or message they hold.
         */
        override fun isSameItem(item: ProfileListItem): Boolean = item is ErrorItem
    }

    /**
     * Subclasses that keep this default are never content-equal to any object, itself included.
     */
    override fun equals(other: Any?): Boolean = false

    /**
     * Each subclass decides identity here, separately from equals.
     */
    abstract fun isSameItem(item: ProfileListItem): Boolean

    /**
     * Rows without their own hashCode hash to their view type, so all such rows of one type
     * collide.
     */
    override fun hashCode(): Int = type

    companion object
}
