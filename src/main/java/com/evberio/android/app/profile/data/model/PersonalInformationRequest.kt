/*
 * Holds a mutable profile-information payload that Gson turns into JSON using the snake_case keys
 * in the annotations, and that Android can pass between components as a Parcelable. Each field is
 * nullable and defaults to null, except genderOrientation, which starts as a fresh
 * GenderOrientationRequest. writeToParcel and the Parcel constructor must handle the fields in the
 * same order with matching read and write calls. CREATOR sends unparcelling through that
 * constructor.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.ui.TargetAge

/**
 * The property orientationOld is written under the JSON key "orientation", separate from the
 * "gender_orientation" object.
 */
data class PersonalInformationRequest(
    @SerializedName("birthdate") var birthdate: String? = null,
    @SerializedName("height") var height: Int? = null,
    @SerializedName("weight") var weight: Int? = null,
    @SerializedName("target_age") var targetAge: TargetAge? = null,
    @SerializedName("age") var age: Int? = null,
    @SerializedName("looking_for") var lookingFor: Array<String>? = null,
    @SerializedName("profile_text") var profileText: String? = null,
    @SerializedName("beard") var beard: String? = null,
    @SerializedName("body_hair") var bodyHair: String? = null,
    @SerializedName("body_type") var bodyType: String? = null,
    @SerializedName("ethnicity") var ethnicity: String? = null,
    @SerializedName("eye_color") var eyeColor: String? = null,
    @SerializedName("hair_length") var hairLength: String? = null,
    @SerializedName("hair_color") var hairColor: String? = null,
    @SerializedName("relationship") var relationship: String? = null,
    @SerializedName("orientation") var orientationOld: String? = null,
    @SerializedName("gender_orientation") var genderOrientation: GenderOrientationRequest? = GenderOrientationRequest(),
    @SerializedName("smoker") var smoker: String? = null,
    @SerializedName("piercing") var piercing: String? = null,
    @SerializedName("tattoo") var tattoo: String? = null,
    @SerializedName("spoken_languages") var spokenLanguages: Array<String>? = null
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and each read must match its
     * write. Reordering a field, or pairing readString with a writeValue, shifts every later read
     * and corrupts the rebuilt object.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readParcelable<TargetAge>(TargetAge::class.java.classLoader),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.createStringArray(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<GenderOrientationRequest>(GenderOrientationRequest::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArray()
    )

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(birthdate)
        // writeValue records a type tag, so a null height reads back as null rather than 0.
        dest.writeValue(height)
        dest.writeValue(weight)
        // A null targetAge is written as a null entry, and readParcelable then returns null.
        dest.writeParcelable(targetAge, 0)
        dest.writeValue(age)
        // A null array is written with length -1, which createStringArray reads back as null.
        dest.writeStringArray(lookingFor)
        dest.writeString(profileText)
        dest.writeString(beard)
        dest.writeString(bodyHair)
        dest.writeString(bodyType)
        dest.writeString(ethnicity)
        dest.writeString(eyeColor)
        dest.writeString(hairLength)
        dest.writeString(hairColor)
        dest.writeString(relationship)
        dest.writeString(orientationOld)
        dest.writeParcelable(genderOrientation, 0)
        dest.writeString(smoker)
        dest.writeString(piercing)
        dest.writeString(tattoo)
        dest.writeStringArray(spokenLanguages)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalInformationRequest> =
            object : Parcelable.Creator<PersonalInformationRequest> {
                override fun createFromParcel(source: Parcel): PersonalInformationRequest =
                    PersonalInformationRequest(source)

                // Used by Android when it needs to unparcel a whole array of these requests.
                override fun newArray(size: Int): Array<PersonalInformationRequest?> =
                    arrayOfNulls(size)
            }
    }
}
