/*
 * Carries the fields of a hobby-information update as nullable values, keyed by the Gson names in
 * the annotations. Choices are given as plain strings rather than the typed values used in
 * HobbyInformation, and every field defaults to null. The class supplies content-based equals,
 * hashCode and toString, so two requests with equal array contents compare and hash as equal. It
 * crosses a Parcel through writeToParcel and the Parcel constructor, which must keep one shared
 * field order.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class HobbyInformationRequest(
    @SerializedName("enabled")
    var enabled: Boolean? = null,
    @SerializedName("profession")
    var profession: String? = null,
    @SerializedName("religion")
    var religion: String? = null,
    @SerializedName("clubbing")
    var clubbing: Float? = null,
    @SerializedName("communication")
    var communication: Float? = null,
    @SerializedName("planning")
    var planning: Float? = null,
    @SerializedName("tidiness")
    var tidiness: Float? = null,
    @SerializedName("going_out")
    var goingOut: Array<String>? = null,
    @SerializedName("food")
    var food: Array<String>? = null,
    @SerializedName("interests")
    var interests: Array<String>? = null,
    @SerializedName("music")
    var music: Array<String>? = null,
    @SerializedName("sports")
    var sports: Array<String>? = null,
    @SerializedName("travel")
    var travel: Array<String>? = null
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes. readValue keeps null for the boxed
     * Boolean and Float fields, and createStringArray returns null for an array that was written
     * as null.
     */
    constructor(source: Parcel) : this(
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readString(),
        source.readString(),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray(),
        source.createStringArray()
    )

    override fun describeContents() = 0

    /**
     * Arrays are compared with contentEquals because == on arrays compares identity; two null
     * arrays count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Requires the exact same runtime class, not just a compatible type.
        if (javaClass != other?.javaClass) return false

        other as HobbyInformationRequest

        if (enabled != other.enabled) return false
        if (profession != other.profession) return false
        if (religion != other.religion) return false
        if (clubbing != other.clubbing) return false
        if (communication != other.communication) return false
        if (planning != other.planning) return false
        if (tidiness != other.tidiness) return false
        if (!goingOut.contentEquals(other.goingOut)) return false
        if (!food.contentEquals(other.food)) return false
        if (!interests.contentEquals(other.interests)) return false
        if (!music.contentEquals(other.music)) return false
        if (!sports.contentEquals(other.sports)) return false
        if (!travel.contentEquals(other.travel)) return false

        return true
    }

    /**
     * Combines the same fields that equals checks, using the usual 31 multiplier. Arrays go
     * through contentHashCode, so requests that are equal by content hash alike, and a null field
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = enabled?.hashCode() ?: 0
        result = 31 * result + (profession?.hashCode() ?: 0)
        result = 31 * result + (religion?.hashCode() ?: 0)
        result = 31 * result + (clubbing?.hashCode() ?: 0)
        result = 31 * result + (communication?.hashCode() ?: 0)
        result = 31 * result + (planning?.hashCode() ?: 0)
        result = 31 * result + (tidiness?.hashCode() ?: 0)
        result = 31 * result + (goingOut?.contentHashCode() ?: 0)
        result = 31 * result + (food?.contentHashCode() ?: 0)
        result = 31 * result + (interests?.contentHashCode() ?: 0)
        result = 31 * result + (music?.contentHashCode() ?: 0)
        result = 31 * result + (sports?.contentHashCode() ?: 0)
        result = 31 * result + (travel?.contentHashCode() ?: 0)

        return result
    }

    /**
     * contentToString prints the array elements instead of an identity string, and a null array
     * prints as null.
     */
    override fun toString(): String {
        return "HobbyInformationRequest(enabled=$enabled, profession=$profession, " +
                "religion=$religion, clubbing=$clubbing, communication=$communication, " +
                "planning=$planning, tidiness=$tidiness, goingOut=${goingOut?.contentToString()}, " +
                "food=${food?.contentToString()}, interests=${interests?.contentToString()}, " +
                "music=${music?.contentToString()}, sports=${sports?.contentToString()}, " +
                "travel=${travel?.contentToString()})"
    }

    /**
     * writeValue stores a type tag with each boxed value, which lets a null Boolean or Float
     * round-trip where writeFloat could not.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(enabled)
        writeString(profession)
        writeString(religion)
        writeValue(clubbing)
        writeValue(communication)
        writeValue(planning)
        writeValue(tidiness)
        writeStringArray(goingOut)
        writeStringArray(food)
        writeStringArray(interests)
        writeStringArray(music)
        writeStringArray(sports)
        writeStringArray(travel)
    }

    companion object {
        /**
         * Delegates to the Parcel constructor, while newArray only allocates a null-filled array
         * of the requested size.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HobbyInformationRequest> =
            object : Parcelable.Creator<HobbyInformationRequest> {
                override fun createFromParcel(source: Parcel): HobbyInformationRequest = HobbyInformationRequest(source)
                override fun newArray(size: Int): Array<HobbyInformationRequest?> = arrayOfNulls(size)
            }
    }
}
