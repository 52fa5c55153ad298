/*
 * Holds a profile's answers to the sexual-information questions. Gson fills it from JSON through
 * the serialized names, and it moves between Android components as a Parcelable. getProfileItems
 * turns each unanswered field into a ProfileItem, keyed by the simple name of that ProfileItem
 * class. The Parcel constructor must read in exactly the order writeToParcel writes: seven
 * nullable enum ordinals, then the fetish array, then enabled as an int. Enum fields travel as
 * ordinals, so each enum's constant order must be the same on both sides.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.profile.profiledata.AnalPosition
import com.evberio.android.app.content.model.profile.profiledata.Concision
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.content.model.profile.profiledata.DirtySex
import com.evberio.android.app.content.model.profile.profiledata.Fetish
import com.evberio.android.app.content.model.profile.profiledata.Fisting
import com.evberio.android.app.content.model.profile.profiledata.SaferSex
import com.evberio.android.app.content.model.profile.profiledata.Sm
import com.evberio.android.app.profile.model.data.ProfileItem
import util.toInteger

class SexualInformation(
    @SerializedName("concision")
    var concision: Concision? = null,

    @SerializedName("dick_size")
    var dickSize: DickSize? = null,

    @SerializedName("dirty_sex")
    var dirtySex: DirtySex? = null,

    @SerializedName("fisting")
    var fisting: Fisting? = null,

    @SerializedName("anal_position")
    var analPosition: AnalPosition? = null,

    @SerializedName("safer_sex")
    var saferSex: SaferSex? = null,

    @SerializedName("sm")
    var sm: Sm? = null,

    @SerializedName("fetish")
    var fetishes: Array<Fetish>? = null,

    @SerializedName("enabled")
    var enabled: Boolean = false
) : Parcelable {

    /** Returns the items that are not filled in yet, keyed by their class name. */
    fun getProfileItems(): HashMap<String, ProfileItem> {
        val profileItems = HashMap<String, ProfileItem>()
        // Dick size and concision are handled as a pair. The DickSize item starts out present and
        // is dropped only when both fields hold a real answer.
        var stat: ProfileItem? = ProfileItem.DickSizeStat()
        // Example: if concision has a real value but dickSize is NO_ENTRY, this test fails, so
        // both the DickSize and the Concision items are added below.
        if ((concision != null &&
                    concision != Concision.NO_ENTRY) &&
            (dickSize != null &&
                    dickSize != DickSize.NO_ENTRY)
        )
            stat = null
        if (stat != null) {
            // Any current value, including NO_ENTRY, becomes the single result, so the item
            // carries what the field holds now.
            if (dickSize != null)
                stat.results = arrayOf(dickSize!!)
            var className = ProfileItem.DickSizeStat::class.java.simpleName
            profileItems[className] = stat
            // The same variable is reused for the concision item, which is only ever added
            // together with the dick-size item.
            stat = ProfileItem.ConcisionStat()
            if (concision != null)
                stat.results = arrayOf(concision!!)
            className = ProfileItem.ConcisionStat::class.java.simpleName
            profileItems[className] = stat
        }
        // From here on, each block adds its item only when the field is null or NO_ENTRY, and no
        // results are attached.
        var stat2: ProfileItem.DirtySexStat? = ProfileItem.DirtySexStat()
        if (dirtySex != null &&
            dirtySex != DirtySex.NO_ENTRY
        )
            stat2 = null
        if (stat2 != null) {
            val className = ProfileItem.DirtySexStat::class.java.simpleName
            profileItems[className] = stat2
        }
        var stat3: ProfileItem.SaferSexStat? = ProfileItem.SaferSexStat()
        if (saferSex != null &&
            saferSex != SaferSex.NO_ENTRY
        )
            stat3 = null
        if (stat3 != null) {
            val className = ProfileItem.SaferSexStat::class.java.simpleName
            profileItems[className] = stat3
        }
        var stat4: ProfileItem.FistingStat? = ProfileItem.FistingStat()
        if (fisting != null &&
            fisting != Fisting.NO_ENTRY
        )
            stat4 = null
        if (stat4 != null) {
            val className = ProfileItem.FistingStat::class.java.simpleName
            profileItems[className] = stat4
        }
        var stat5: ProfileItem.AnalPositionInterviewStat? = ProfileItem.AnalPositionInterviewStat()
        if (analPosition != null &&
            analPosition != AnalPosition.NO_ENTRY
        )
            stat5 = null
        if (stat5 != null) {
            val className = ProfileItem.AnalPositionInterviewStat::class.java.simpleName
            profileItems[className] = stat5
        }
        var stat6: ProfileItem.SmStat? = ProfileItem.SmStat()
        if (sm != null && sm != Sm.NO_ENTRY)
            stat6 = null
        if (stat6 != null) {
            val className = ProfileItem.SmStat::class.java.simpleName
            profileItems[className] = stat6
        }
        var stat7: ProfileItem.FetishStat? = ProfileItem.FetishStat()
        // Fetishes count as answered once at least one is chosen. A null array and an empty array
        // both leave the item in the map.
        if (fetishes != null && fetishes!!.isNotEmpty()) {
            stat7 = null
        }
        if (stat7 != null) {
            val className = ProfileItem.FetishStat::class.java.simpleName
            profileItems[className] = stat7
        }
        // An empty map means every section has an answer.
        return profileItems
    }

    /**
     * Starts from the default values and then overwrites each field in writeToParcel order. A null
     * read leaves the field null, and an ordinal outside the enum's range throws.
     */
    constructor(source: Parcel) : this() {
        concision = source.readValue(Int::class.java.classLoader)?.let { Concision.values()[(it as Int)] }
        dickSize = source.readValue(Int::class.java.classLoader)?.let { DickSize.values()[(it as Int)] }
        dirtySex = source.readValue(Int::class.java.classLoader)?.let { DirtySex.values()[(it as Int)] }
        fisting = source.readValue(Int::class.java.classLoader)?.let { Fisting.values()[(it as Int)] }
        analPosition = source.readValue(Int::class.java.classLoader)?.let { AnalPosition.values()[(it as Int)] }
        saferSex = source.readValue(Int::class.java.classLoader)?.let { SaferSex.values()[(it as Int)] }
        sm = source.readValue(Int::class.java.classLoader)?.let { Sm.values()[(it as Int)] }
        // Each element is rebuilt by Fetish.CREATOR from its ordinal.
        fetishes = source.readParcelableArray(Fetish::class.java.classLoader)?.map { it as Fetish }?.toTypedArray()
        // Only a stored 1 reads back as true.
        enabled = source.readInt() == 1
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // writeValue also records nulls, so readValue in the constructor returns null for
            // fields that were unset.
            writeValue(concision?.ordinal)
            writeValue(dickSize?.ordinal)
            writeValue(dirtySex?.ordinal)
            writeValue(fisting?.ordinal)
            writeValue(analPosition?.ordinal)
            writeValue(saferSex?.ordinal)
            writeValue(sm?.ordinal)
            // Each fetish writes only its ordinal, through Fetish.writeToParcel.
            writeParcelableArray(fetishes, flags)
            writeInt(enabled.toInteger())
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SexualInformation> {
            override fun createFromParcel(source: Parcel) = SexualInformation(source)
            override fun newArray(size: Int) = arrayOfNulls<SexualInformation>(size)
        }

        const val MAX_SELECTIONS = 8
    }
}
