/*
 * Holds optional profile answers that Gson serializes under snake_case keys and that Android can
 * pass between components as a Parcel. Every field defaults to null, so a no-argument instance
 * carries no values. The Parcel constructor must read fields in the same order that writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. Equality and hashing are
 * written by hand so that the fetish array is compared by its contents.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Arrays

/**
 * Sexual information data sent to the API while updating profiles.
 */
data class SexualInformationRequest(
    @SerializedName("enabled")
    var enabled: Boolean? = null,

    @SerializedName("favored_position")
    var favoredPosition: String? = null,

    @SerializedName("anal_position")
    var analPosition: String? = null,

    @SerializedName("dick_size")
    var dickSize: String? = null,

    @SerializedName("concision")
    var concision: String? = null,

    @SerializedName("dirty_sex")
    var dirtySex: String? = null,

    @SerializedName("sm")
    var sm: String? = null,

    @SerializedName("fisting")
    var fisting: String? = null,

    @SerializedName("fetish")
    var fetish: Array<String>? = null,

    @SerializedName("safer_sex")
    var saferSex: String? = null
) : Parcelable {
    /**
     * Reads fields back in the exact order writeToParcel writes them. If the order differs, values
     * land in the wrong properties. createStringArray gives back null when a null array was
     * written.
     */
    constructor(source: Parcel) : this(
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArray(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue keeps a null enabled distinct from false, which a plain boolean write could
        // not do.
        writeValue(enabled)
        writeString(favoredPosition)
        writeString(analPosition)
        writeString(dickSize)
        writeString(concision)
        writeString(dirtySex)
        writeString(sm)
        writeString(fisting)
        writeStringArray(fetish)
        writeString(saferSex)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SexualInformationRequest

        if (enabled != other.enabled) return false
        if (favoredPosition != other.favoredPosition) return false
        if (analPosition != other.analPosition) return false
        if (dickSize != other.dickSize) return false
        if (concision != other.concision) return false
        if (dirtySex != other.dirtySex) return false
        if (sm != other.sm) return false
        if (fisting != other.fisting) return false
        // Arrays.equals compares fetish element by element and treats two nulls as equal. A
        // generated data-class equals would compare array references, so two separate arrays
        // holding the same entries would differ.
        if (!Arrays.equals(fetish, other.fetish)) return false
        if (saferSex != other.saferSex) return false

        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, with null counting as 0.
     */
    override fun hashCode(): Int {
        var result = enabled?.hashCode() ?: 0
        result = 31 * result + (favoredPosition?.hashCode() ?: 0)
        result = 31 * result + (analPosition?.hashCode() ?: 0)
        result = 31 * result + (dickSize?.hashCode() ?: 0)
        result = 31 * result + (concision?.hashCode() ?: 0)
        result = 31 * result + (dirtySex?.hashCode() ?: 0)
        result = 31 * result + (sm?.hashCode() ?: 0)
        result = 31 * result + (fisting?.hashCode() ?: 0)
        // Arrays.hashCode matches the content-based equals above, so two separate arrays both
        // holding ["a"] hash to the same value.
        result = 31 * result + (fetish?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (saferSex?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SexualInformationRequest> = object : Parcelable.Creator<SexualInformationRequest> {
            override fun createFromParcel(source: Parcel): SexualInformationRequest = SexualInformationRequest(source)
            override fun newArray(size: Int): Array<SexualInformationRequest?> = arrayOfNulls(size)
        }
    }
}
