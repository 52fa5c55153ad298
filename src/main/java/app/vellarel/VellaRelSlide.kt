/*
 * Describes one interview slide: the stat names it shows, the name it is looked up by, its string
 * resource ids, and a ProfileStat list used when editing. equals, hashCode and toString are
 * written out by hand; hashCode and toString read the stats array by content.
 */
package app.vellarel

import app.profile.navigation.ProfileStat

class VellaRelSlide(
    val stats: Array<String>,
    val name: String,
    val titleRes: Int = -1,
    val footerRes: Int = -2,
    val subFooterRes: Int = -2,
    val editProfileStats: MutableList<ProfileStat> = emptyList<ProfileStat>().toMutableList()
) {

    /**
     * Returns true if at least one stat has a non-empty values collection; an empty list, or one
     * where every values collection is empty, gives false.
     */
    fun hasEditProfileStats(): Boolean {
        var areAllEmpty = false
        editProfileStats.forEach { stat ->
            if (stat.values.isNotEmpty()) areAllEmpty = true
        }

        return areAllEmpty
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VellaRelSlide) return false

        // the stats array is compared by reference
        if (stats != other.stats) return false
        if (name != other.name) return false
        if (titleRes != other.titleRes) return false
        if (footerRes != other.footerRes) return false
        if (subFooterRes != other.subFooterRes) return false
        if (editProfileStats != other.editProfileStats) return false

        return true
    }

    /**
     * Mixes every field with the usual multiplier of 31, hashing the array by its content.
     */
    override fun hashCode(): Int {
        var result = stats.contentHashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + titleRes
        result = 31 * result + footerRes
        result = 31 * result + subFooterRes
        result = 31 * result + editProfileStats.hashCode()
        return result
    }

    override fun toString(): String {
        return "VellaRelSlide(stats=${stats.contentToString()}, name=$name, titleRes=$titleRes, " +
            "footerRes=$footerRes, subFooterRes=$subFooterRes, editProfileStats=$editProfileStats)"
    }
}
