/*
 * Holds a contact's note, flags, tags, creation date, link status and attached profile, with Gson
 * field names for JSON, and moves between components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order, so the
 * two must change together. Equality goes through hashCode, which covers only some of the fields.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus
import com.evberio.android.app.dataremote.profile.ProfileResponse
import com.evberio.android.app.utils.extensions.toByte
import com.evberio.android.app.utils.extensions.toInt
import json.helper.gson.util.JsonHelper

data class PRContactInfo(
    @SerializedName("note")
    var note: String? = null,
    @SerializedName("favourite")
    var favourite: Boolean = false,
    @SerializedName("known")
    var known: Boolean = false,
    @SerializedName("linked")
    var linked: Boolean = false,
    @SerializedName("tags")
    var tags: List<String> = arrayListOf(),
    @SerializedName("date_created")
    var dateCreated: String? = null,
    @SerializedName("link_status")
    var linkStatus: LinkStatus? = null,
    @SerializedName("profile")
    val profile: ProfileResponse? = null
) : Parcelable {

    /**
     * Two instances count as equal whenever their hash codes match, so linked, tags and profile
     * are ignored and any hash collision also compares equal.
     */
    override fun equals(other: Any?): Boolean =
        other is PRContactInfo && other.hashCode() == hashCode()

    override fun hashCode(): Int {
        // The hash starts at 7 for a null date, otherwise at 217 plus the date's hash; a null
        // linkStatus or note skips its step entirely rather than adding a zero term.
        var result = if (dateCreated == null) 7 else 217 + dateCreated!!.hashCode()
        result = 31 * result + favourite.toInt()
        result = 31 * result + known.toInt()
        linkStatus?.let { result = 31 * result + it.ordinal }
        note?.let { result = 31 * result + it.hashCode() }
        return result
    }

    override fun toString(): String =
        "PRContactInfo(note=$note, favourite=$favourite, known=$known, linked=$linked, tags=$tags" +
            ", date_created=$dateCreated, link_status=$linkStatus, profileResponse=$profile)"

    constructor(source: Parcel) : this(
        source.readString(),
        source.readByte() != 0.toByte(),
        source.readByte() != 0.toByte(),
        source.readByte() != 0.toByte(),
        source.createStringArray()?.toList() ?: listOf(),
        source.readString(),
        source.readValue(Int::class.java.classLoader)?.let { LinkStatus.values()[it as Int] },
        JsonHelper.fromJson(
            source.readString(),
            ProfileResponse::class.java
        )
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(note)
            writeByte(favourite.toByte())
            writeByte(known.toByte())
            writeByte(linked.toByte())
            writeStringArray(tags.toTypedArray())
            writeString(dateCreated)
            writeValue(linkStatus?.ordinal)
            // The profile is written as a JSON string, and the constructor rebuilds it with
            // JsonHelper.fromJson.
            writeString(JsonHelper.toJsonTree(profile).toString())
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PRContactInfo> = object : Parcelable.Creator<PRContactInfo> {
            override fun createFromParcel(source: Parcel): PRContactInfo = PRContactInfo(source)
            override fun newArray(size: Int): Array<PRContactInfo?> = arrayOfNulls(size)
        }

        private val TYPE_TOKEN = object : TypeToken<PRContactInfo>() {}
    }
}
