/*
 * Holds the values a user enters during signup. Fields sent to the backend carry Gson names, and
 * fields kept only locally (token, captcha state, picture) are marked @Transient so Gson skips
 * them. Parcelable is written by hand: writeToParcel and the private Parcel constructor must
 * handle the same fields in the same order.
 */
package com.evberio.android.app.authentication.signup.data.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.location.data.model.UserLocation
import java.util.Date

/**
 * Model storing all the different user editable data for the signup flow
 */
data class SignUpData(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("password")
    var password: String? = null,
    @SerializedName("location")
    var location: UserLocation? = null,
    @SerializedName("birthdate")
    var birthDate: Date? = null,
    @SerializedName("language")
    var language: String? = null,
    @Transient
    var securityToken: String? = null,
    @Transient
    var captchaRefreshCount: Int = 0,
    @Transient
    var captchaSolution: String? = null,
    @Transient
    var pictureUri: Uri? = null,
    @SerializedName("type")
    val type: String = "ROMEO"
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(email)
        writeString(password)
        // A 0/1 presence flag comes before location; the constructor reads this int first to
        // decide whether a UserLocation follows.
        if (location == null) {
            writeInt(0)
        } else {
            writeInt(1)
            location!!.writeToParcel(this, flags)
        }
        // writeSerializable accepts null, so a missing birth date needs no flag.
        writeSerializable(birthDate)
        writeString(language)
        writeString(securityToken)
        writeInt(captchaRefreshCount)
        writeString(captchaSolution)
        writeParcelable(pictureUri, flags)
        writeString(type)
    }

    /**
     * Nullify the stored personal data (language and type are kept)
     */
    fun clearPersonalData() {
        // Resetting captchaRefreshCount to 0 also restarts captcha refresh counting.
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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignUpData> = object : Parcelable.Creator<SignUpData> {
            override fun createFromParcel(parcel: Parcel): SignUpData {
                return SignUpData(parcel)
            }

            override fun newArray(size: Int): Array<SignUpData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The read order mirrors writeToParcel field for field. The final !! holds because type is
     * non-null and is always written.
     */
    private constructor(
        parcel: Parcel
    ) : this(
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
}
