/*
 * Holds a profile's sexual details as nullable enum fields plus a fetish array and an enabled
 * flag, filled by Gson through the SerializedName keys or by the constructors. It is made
 * Parcelable by hand: writeToParcel and the Parcel constructor must write and read the same nine
 * values in the same order, with enums carried as ordinals. toFilterMap reads the same fields to
 * report which ProfileStat entries still lack a value.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.personal_information.AnalPosition
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import com.evberio.android.app.profile.data.model.personal_information.DirtySex
import com.evberio.android.app.profile.data.model.personal_information.Fetish
import com.evberio.android.app.profile.data.model.personal_information.Fisting
import com.evberio.android.app.profile.data.model.personal_information.SaferSex
import com.evberio.android.app.profile.data.model.personal_information.Sm

import app.profile.navigation.ProfileStat
import app.profile.navigation.ProfileStat.AlbumSectionStat2
import app.profile.navigation.ProfileStat.AnalPositionStat
import app.profile.navigation.ProfileStat.ConcisionStat
import app.profile.navigation.ProfileStat.DickSizeStat
import app.profile.navigation.ProfileStat.DirtySexStat
import app.profile.navigation.ProfileStat.SaferSexStat
import app.profile.navigation.ProfileStat.SmStat
import app.profile.navigation.ProfileStat.ToggleSectionStat2


class SexualInformation() : Parcelable {

    @JvmField
    @SerializedName("concision")
    var concision: Concision? = null

    @JvmField
    @SerializedName("dick_size")
    var dickSize: DickSize? = null

    @JvmField
    @SerializedName("dirty_sex")
    var dirtySex: DirtySex? = null

    @JvmField
    @SerializedName("fisting")
    var fisting: Fisting? = null

    @JvmField
    @SerializedName("anal_position")
    var analPosition: AnalPosition? = null

    @JvmField
    @SerializedName("safer_sex")
    var saferSex: SaferSex? = null

    @JvmField
    @SerializedName("sm")
    var sm: Sm? = null

    @JvmField
    @SerializedName("fetish")
    var fetish: Array<Fetish>? = null

    @JvmField
    @SerializedName("enabled")
    var enabled: Boolean = false

    /**
     * Convenience constructor: every argument defaults to the same value as its field, so an
     * omitted argument leaves that field as it was.
     */
    constructor(
        concision: Concision? = null,
        dickSize: DickSize? = null,
        dirtySex: DirtySex? = null,
        fisting: Fisting? = null,
        analPosition: AnalPosition? = null,
        saferSex: SaferSex? = null,
        sm: Sm? = null,
        fetish: Array<Fetish>? = null,
        enabled: Boolean = false
    ) : this() {
        this.concision = concision
        this.dickSize = dickSize
        this.dirtySex = dirtySex
        this.fisting = fisting
        this.analPosition = analPosition
        this.saferSex = saferSex
        this.sm = sm
        this.fetish = fetish
        this.enabled = enabled
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value. Each enum comes back by ordinal, and a field written as null reads
     * back as null.
     */
    constructor(source: Parcel) : this() {
        concision = readEnum(source, Concision.values())
        dickSize = readEnum(source, DickSize.values())
        dirtySex = readEnum(source, DirtySex.values())
        fisting = readEnum(source, Fisting.values())
        analPosition = readEnum(source, AnalPosition.values())
        saferSex = readEnum(source, SaferSex.values())
        sm = readEnum(source, Sm.values())
        fetish = readFetish(source)
        enabled = source.readInt() == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Enums are written with writeValue so that a null field is stored as null rather than as a
     * number; enabled goes last as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(concision?.ordinal)
        dest.writeValue(dickSize?.ordinal)
        dest.writeValue(dirtySex?.ordinal)
        dest.writeValue(fisting?.ordinal)
        dest.writeValue(analPosition?.ordinal)
        dest.writeValue(saferSex?.ordinal)
        dest.writeValue(sm?.ordinal)
        // writeParcelableArray marks a null array as absent, and readFetish turns that back into
        // null.
        dest.writeParcelableArray(fetish, flags)
        dest.writeInt(if (enabled) 1 else 0)
    }

    /**
     * Collects the stats whose field is null or NO_ENTRY, keyed by each stat class's simple name,
     * so each class appears at most once. The dick size and concision stats are added as a pair
     * whenever either of those two fields is unset, and each carries its known value if there is
     * one. For example, with concision set and dickSize null, both entries are added:
     * ConcisionStat holds the concision value and DickSizeStat holds no value.
     */
    fun toFilterMap(): HashMap<String, ProfileStat> {
        val stats = HashMap<String, ProfileStat>()
        DickSizeStat()
            .takeIf { concision == null || concision == Concision.NO_ENTRY || dickSize == null || dickSize == DickSize.NO_ENTRY }
            ?.apply {
                dickSize?.apply {
                    values = arrayOf(this)
                }
                stats[DickSizeStat::class.java.simpleName] = this
                ConcisionStat().apply {
                    concision?.apply {
                        values = arrayOf(this)
                    }
                    stats[ConcisionStat::class.java.simpleName] = this
                }
            }
        DirtySexStat()
            .takeIf { dirtySex == null || dirtySex == DirtySex.NO_ENTRY }
            ?.apply {
                stats[DirtySexStat::class.java.simpleName] = this
            }
        SaferSexStat()
            .takeIf { saferSex == null || saferSex == SaferSex.NO_ENTRY }
            ?.apply {
                stats[SaferSexStat::class.java.simpleName] = this
            }
        // ToggleSectionStat2 is checked against the fisting field here. AlbumSectionStat2 below is
        // checked against fetish, which counts as unset when null or empty.
        ToggleSectionStat2()
            .takeIf { fisting == null || fisting == Fisting.NO_ENTRY }
            ?.apply {
                stats[ToggleSectionStat2::class.java.simpleName] = this
            }
        AnalPositionStat()
            .takeIf { analPosition == null || analPosition == AnalPosition.NO_ENTRY }
            ?.apply {
                stats[AnalPositionStat::class.java.simpleName] = this
            }
        SmStat()
            .takeIf { sm == null || sm == Sm.NO_ENTRY }
            ?.apply {
                stats[SmStat::class.java.simpleName] = this
            }
        AlbumSectionStat2()
            .takeIf { fetish.isNullOrEmpty() }
            ?.apply {
                stats[AlbumSectionStat2::class.java.simpleName] = this
            }

        return stats
    }

    companion object {
        /**
         * Creator that Android uses to rebuild instances through the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SexualInformation> =
            object : Parcelable.Creator<SexualInformation> {
                override fun createFromParcel(source: Parcel): SexualInformation =
                    SexualInformation(source)

                override fun newArray(size: Int): Array<SexualInformation?> =
                    arrayOfNulls(size)
            }

        /**
         * Turns a stored ordinal back into its constant by array index. It depends on the enum
         * order being the same when read as when written, and a null read gives null.
         */
        private fun <T> readEnum(source: Parcel, values: Array<T>): T? {
            return (source.readValue(Int::class.java.classLoader) as Int?)?.let { values[it] }
        }

        /**
         * Casts each unparcelled element back to Fetish, since readParcelableArray returns a plain
         * Parcelable array.
         */
        private fun readFetish(source: Parcel) =
            source.readParcelableArray(Fetish::class.java.classLoader)?.map {
                it as Fetish
            }?.toTypedArray()
    }
}
