/*
 * Holds what the user enters during signup. Gson serializes name, email, password, location,
 * birthdate, language and type, while the @Transient fields (security token, captcha state,
 * picture Uri) are skipped by Gson but still parcelled. writeToParcel and SignUpDataCreator must
 * keep exactly the same field order. clear resets every var except language, so the instance can
 * be reused for a fresh attempt.
 */
package com.evberio.android.app.authentication.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.location.UserLocation
import java.util.Date

/**
 * Model class representing the data entered by the user in signup process.
 */
data class SignUpData(
    @SerializedName("name") var name: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("location") var location: UserLocation? = null,
    @SerializedName("birthdate") var birthDate: Date? = null,
    @SerializedName("language") var language: String? = null,
    @Transient var securityToken: String? = null,
    @Transient var captchaRefreshCount: Int = 0,
    @Transient var captchaSolution: String? = null,
    @Transient var pictureUri: Uri? = null,
    @SerializedName("type") val type: String = "ROMEO"
  ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignUpData> = SignUpDataCreator()
    }

    /**
     * type is a val and language is not touched here, so both keep their values after a reset.
     */
    fun clear() {
        name = null
        email = null
        password = null
        location = null
        birthDate = null
        securityToken = null
        captchaRefreshCount = 0
        captchaSolution = null
        pictureUri = null
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(name)
        writeString(email)
        writeString(password)

        // A 0 or 1 flag says whether a location follows, because UserLocation is written inline
        // through its own writeToParcel. The creator reads this flag before it calls
        // UserLocation.CREATOR.
        if (location == null) {
            writeInt(0)
        } else {
            writeInt(1)
            location?.writeToParcel(this, flags)
        }

        // Date is written as a Serializable, so a null birthDate comes back as null.
        writeSerializable(birthDate)
        writeString(language)
        writeString(securityToken)
        writeInt(captchaRefreshCount)
        writeString(captchaSolution)
        writeParcelable(pictureUri, flags)
        writeString(type)
    }

    class SignUpDataCreator : Parcelable.Creator<SignUpData> {
        /**
         * Reads the values in the same order they were written. A change in order shifts every
         * later value into the wrong field.
         */
        override fun createFromParcel(parcel: Parcel): SignUpData = SignUpData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else UserLocation.CREATOR.createFromParcel(parcel),
            parcel.readSerializable() as Date?,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readParcelable(SignUpData::class.java.classLoader),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<SignUpData?> = arrayOfNulls(size)
    }
}
