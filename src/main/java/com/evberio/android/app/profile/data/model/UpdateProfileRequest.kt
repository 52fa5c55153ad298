/*
 * Groups the sections of a profile edit into one Gson request body that can also travel as a
 * Parcel. Nested sections are themselves Parcelable and are written and read with writeParcelable
 * and readParcelable in matching order. The getOrCreate helpers attach an empty section on first
 * use, so callers can fill in single fields on a request that started empty. Equality and hashing
 * delegate to each section's own equals and hashCode.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Profile update data sent to API.
 */
data class UpdateProfileRequest(
    @SerializedName("headline")
    var headline: String? = null,

    @SerializedName("preview_pic_id")
    var previewPicId: String? = null,

    @SerializedName("personal")
    var personal: PersonalInformationRequest? = null,

    @SerializedName("sexual")
    var sexual: SexualInformationRequest? = null,

    @SerializedName("hobby")
    var hobby: HobbyInformationRequest? = null,

    @SerializedName("partner_id")
    var partnerId: String? = null,

    @SerializedName("bed_and_breakfast")
    var bedBreakfast: BedBreakfast? = null,

    @SerializedName("partner")
    var partner: ProfileDom? = null
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, passing each nested type's class
     * loader. A section that was null when written comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readParcelable<PersonalInformationRequest>(PersonalInformationRequest::class.java.classLoader),
        source.readParcelable<SexualInformationRequest>(SexualInformationRequest::class.java.classLoader),
        source.readParcelable<HobbyInformationRequest>(HobbyInformationRequest::class.java.classLoader),
        source.readString(),
        source.readParcelable<BedBreakfast>(BedBreakfast::class.java.classLoader),
        source.readParcelable<ProfileDom>(ProfileDom::class.java.classLoader)
    )

    /** Returns the hobby information, creating an empty one if missing. */
    fun getOrCreateHobby(): HobbyInformationRequest {
        // Stores the new empty section on this request, so later calls return that same instance
        // and edits made through it end up in the request sent.
        if (hobby == null) {
            hobby = HobbyInformationRequest()
        }
        return hobby as HobbyInformationRequest
    }

    /** Returns the personal information, creating an empty one if missing. */
    fun getOrCreatePersonal(): PersonalInformationRequest {
        if (personal == null) {
            personal = PersonalInformationRequest()
        }
        return personal as PersonalInformationRequest
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    /** Returns the sexual information, creating an empty one if missing. */
    fun getOrCreateSexual(): SexualInformationRequest {
        if (sexual == null) {
            sexual = SexualInformationRequest()
        }
        return sexual as SexualInformationRequest
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(headline)
        writeString(previewPicId)
        // Each call first writes the section's class name, or only a null marker when the section
        // is null; flags are always passed as 0.
        writeParcelable(personal, 0)
        writeParcelable(sexual, 0)
        writeParcelable(hobby, 0)
        writeString(partnerId)
        writeParcelable(bedBreakfast, 0)
        writeParcelable(partner, 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also smart-casts other, so no explicit cast is needed before the field
        // comparisons.
        if (other !is UpdateProfileRequest) return false

        if (headline != other.headline) return false
        if (previewPicId != other.previewPicId) return false
        // Nested sections use their own equals, so the sexual section's fetish array is compared
        // by content.
        if (personal != other.personal) return false
        if (sexual != other.sexual) return false
        if (hobby != other.hobby) return false
        if (partnerId != other.partnerId) return false
        if (bedBreakfast != other.bedBreakfast) return false
        if (partner != other.partner) return false

        return true
    }

    /**
     * Uses the same 31-multiplier scheme over the same fields that equals compares, with null
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = headline?.hashCode() ?: 0
        result = 31 * result + (previewPicId?.hashCode() ?: 0)
        result = 31 * result + (personal?.hashCode() ?: 0)
        result = 31 * result + (sexual?.hashCode() ?: 0)
        result = 31 * result + (hobby?.hashCode() ?: 0)
        result = 31 * result + (partnerId?.hashCode() ?: 0)
        result = 31 * result + (bedBreakfast?.hashCode() ?: 0)
        result = 31 * result + (partner?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * A compile-time constant, so Kotlin inlines its value at each use site.
         */
        const val PARTNER_NONE = "0"
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateProfileRequest> = object : Parcelable.Creator<UpdateProfileRequest> {
            override fun createFromParcel(source: Parcel): UpdateProfileRequest = UpdateProfileRequest(source)

            override fun newArray(size: Int): Array<UpdateProfileRequest?> = arrayOfNulls(size)
        }
    }
}
