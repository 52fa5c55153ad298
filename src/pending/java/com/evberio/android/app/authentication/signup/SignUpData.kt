/*
 * Collects the sign-up form state: name, email, password, location, birth date and picture, plus
 * captcha and token values that live only on the device. Gson serializes the annotated fields for
 * the request and skips the @Transient ones, which become JVM transient fields. The same object is
 * parcelled to survive Android state saving: writeToParcel and SignUpDataCreator must keep the
 * same field order. equals, hashCode and toString cover every constructor property, transient ones
 * included.
 */
package com.evberio.android.app.authentication.signup

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.utils.DateUtils2

import java.util.Date

/**
 * Every property has a default, so the no-argument constructor used below builds an empty form
 * with type "ROMEO".
 */
class SignUpData(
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
    private var language: String? = null,
    @Transient
    var securityToken: String? = null,
    @Transient
    private var captchaRefreshCount: Int = 0,
    @Transient
    private var captchaSolution: String? = null,
    @Transient
    var pictureUri: Uri? = null,
    @SerializedName("type")
    private val type: String = "ROMEO"
) : Parcelable {
    /**
     * Starts an empty form and sets only the language that is sent with the request.
     */
    constructor(language: String) : this() {
        this.language = language
    }

    override fun describeContents() = 0

    /**
     * Field order here is the wire format; createFromParcel reads in exactly this sequence.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(email)
        out.writeString(password)
        // A leading int flags whether a location follows: 1 means the location's own parcel data
        // comes next, 0 means nothing does.
        if (location != null) {
            out.writeInt(1)
            location!!.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
        // Date is written as a Serializable, which carries null as well, so no presence flag is
        // needed.
        out.writeSerializable(birthDate)
        out.writeString(language)
        out.writeString(securityToken)
        out.writeInt(captchaRefreshCount)
        out.writeString(captchaSolution)
        out.writeParcelable(pictureUri, flags)
        out.writeString(type)
    }

    /**
     * language and type are kept, so a cleared form still carries them when it is serialized.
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

    fun hasPictureUri() = pictureUri != null
    /**
     * Formatting, including what a null birth date yields, is left to
     * DateUtils2.getBirthDateString.
     */
    fun getBirthDateString2(): String = DateUtils2.getBirthDateString(birthDate)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignUpData> = SignUpDataCreator()
    }

    override fun toString(): String {
        return "SignUpData(name=$name, email=$email, password=$password, location=$location, birthDate=$birthDate, language=$language, securityToken=$securityToken, captchaRefreshCount=$captchaRefreshCount, captchaSolution=$captchaSolution, pictureUri=$pictureUri, type=$type)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignUpData) return false

        if (name != other.name) return false
        if (email != other.email) return false
        if (password != other.password) return false
        if (location != other.location) return false
        if (birthDate != other.birthDate) return false
        if (language != other.language) return false
        if (securityToken != other.securityToken) return false
        if (captchaRefreshCount != other.captchaRefreshCount) return false
        if (captchaSolution != other.captchaSolution) return false
        if (pictureUri != other.pictureUri) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Folds the same fields that equals compares, with multiplier 31 and 0 for null, so equal
     * objects hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (birthDate?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (securityToken?.hashCode() ?: 0)
        result = 31 * result + captchaRefreshCount
        result = 31 * result + (captchaSolution?.hashCode() ?: 0)
        result = 31 * result + (pictureUri?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    class SignUpDataCreator : Parcelable.Creator<SignUpData> {
        override fun createFromParcel(parcel: Parcel): SignUpData {
            return SignUpData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    UserLocation.CREATOR.createFromParcel(parcel)
                },
                parcel.readSerializable() as Date?,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readParcelable(SignUpData::class.java.classLoader),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SignUpData?> {
            return arrayOfNulls(size)
        }
    }
}
