/*
 * Carries a gender, an orientation and two looking-for lists. Gson maps them to snake_case JSON
 * keys, and Parcelable lets them pass between Android components. Null fields survive the round
 * trip: a null string or array is written and then read back as null.
 */
package com.evberio.android.app.profile.model.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GenderOrientationRequest(
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("orientation") var orientation: String? = null,
    @SerializedName("looking_for_gender") var lookingForGender:Array<String>? = null,
    @SerializedName("looking_for_orientation") var lookingForOrientation:Array<String>? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(gender)
        writeString(orientation)
        writeStringArray(lookingForGender)
        writeStringArray(lookingForOrientation)
    }
    companion object CREATOR : Parcelable.Creator<GenderOrientationRequest>
    {
        override fun newArray(size: Int): Array<GenderOrientationRequest?> = arrayOfNulls(size)
        override fun createFromParcel(parcel: Parcel): GenderOrientationRequest = parcel.run {
            // Reads the fields in the order writeToParcel writes them: the two strings, then the
            // two arrays. Changing the order on one side only would put values in the wrong
            // fields.
            GenderOrientationRequest(readString(),readString(),createStringArray(), createStringArray())
        }
    }
}
