/*
 * Models a picture record that Gson maps from the JSON keys held in the companion constants, and
 * answers status queries from its rating and from sentinel token values. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them. Identity rests on urlToken
 * alone, and the default instance, shared as EMPTY_PICTURE, is marked by the EMPTY sentinel.
 */
package com.evberio.android.app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.core.support.JsonHelper
import com.evberio.android.app.core.data.model.RatingPicture

/**
 * With all defaults, id and urlToken are EMPTY, ownerId is 0 and rating is NEUTRAL, so isEmpty is
 * true.
 */
class PRPicture @JvmOverloads constructor(
    @SerializedName(ID) val id: String = EMPTY,
    @SerializedName(TOKEN) val token: String? = null,
    @SerializedName(TOKEN_EXPIRATION) val tokenExpiration: String? = null,
    @SerializedName(URL_TOKEN) val urlToken: String? = EMPTY,
    @SerializedName(OWNER_ID) val ownerId: Int? = 0,
    @SerializedName(COMMENT) val comment: String? = null,
    @SerializedName(IS_PUBLIC) val isPublic: Boolean = false,
    @SerializedName(RATING) val rating: RatingPicture? = RatingPicture.NEUTRAL,
    @SerializedName(REJECTION_REASON) val rejectionReason: String? = null,
    @SerializedName(WIDTH) val width: Int = 0,
    @SerializedName(HEIGHT) val height: Int = 0

) : Parcelable {

    // Reads the fields in the order written by writeToParcel
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readByte() != 0.toByte(),
        source.readValue(Int::class.java.classLoader)?.let { RatingPicture.values()[it as Int] },
        source.readString() ?: "",
        source.readInt(),
        source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val ID = "id"
        const val TOKEN = "auth_token"
        const val TOKEN_EXPIRATION = "token_expiration"
        const val URL_TOKEN = "url_token"
        const val OWNER_ID = "owner_id"
        const val COMMENT = "comment"
        const val IS_PUBLIC = "is_public"
        const val RATING = "rating"
        const val REJECTION_REASON = "rejection_reason"
        const val WIDTH = "width"
        const val HEIGHT = "height"
        /**
         * Sentinel that marks a placeholder picture; isEmpty tests token and urlToken against it.
         */
        const val EMPTY = "EMPTY"

        @JvmField
        val CREATOR: Parcelable.Creator<PRPicture> = object : Parcelable.Creator<PRPicture> {
            override fun createFromParcel(source: Parcel): PRPicture {
                return PRPicture(source)
            }

            override fun newArray(size: Int): Array<PRPicture?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Built once when the companion initializes; getEmptyPicture returns this same object on
         * every call.
         */
        private val EMPTY_PICTURE: PRPicture = PRPicture()

        @JvmStatic
        fun getEmptyPicture(): PRPicture {
            return EMPTY_PICTURE
        }

        const val ID_NON_PLUS = "NON_PLUS"
        const val ID_TOO_HOT = "HARDCORE"

        private val DO_NOT_SHOW_LIST = listOf(ID_TOO_HOT, ID_NON_PLUS)
    }

    // Copies this picture, replacing the given fields
    fun copy(
        id: String = this.id,
        token: String? = this.token,
        tokenExpiration: String? = this.tokenExpiration,
        urlToken: String? = this.urlToken,
        ownerId: Int? = this.ownerId,
        rating: RatingPicture? = this.rating,
        rejectionReason: String? = this.rejectionReason,
        isPublic: Boolean = this.isPublic,
        comment: String? = this.comment,
        width: Int = this.width,
        height: Int = this.height
    ): PRPicture {
        // copy declares rating before comment, unlike the constructor, so the arguments are
        // reordered by position here. comment and rejectionReason are both String? and would swap
        // without a compile error.
        return PRPicture(id, token, tokenExpiration, urlToken, ownerId, comment, isPublic, rating, rejectionReason, width, height)
    }

    override fun equals(other: Any?): Boolean {
        // Only urlToken decides equality, so pictures with different ids or ratings still match,
        // and two null urlTokens also match.
        return other != null && (other is PRPicture) && (this.urlToken == other.urlToken)
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null urlToken gives 0, which stays consistent with equals.
        return this.urlToken.hashCode()
    }

    fun isRejectedOrIllegal() = RatingPicture.REJECTED == rating || RatingPicture.BLACKLISTED == rating || RatingPicture.ILLEGAL == rating

    fun isQueued() = RatingPicture.QUEUED == rating

    fun isEmpty(): Boolean {
        return EMPTY in listOf(urlToken, token)
    }

    fun isPending(): Boolean {
        return RatingPicture.UNPROCESSED == rating || RatingPicture.QUEUED == rating
    }

    fun isNeutral() = RatingPicture.NEUTRAL == rating

    fun isVisible(): Boolean {
        // Hidden when urlToken or token is ID_NON_PLUS or ID_TOO_HOT; a null in either never
        // matches.
        if (DO_NOT_SHOW_LIST.contains(urlToken)) return false

        return !DO_NOT_SHOW_LIST.contains(token)
    }

    fun toJson(): String {
        // A null rating is serialized as UNPROCESSED through a copy, and this object's own rating
        // stays null.
        val picture: PRPicture = if (rating != null) {
            this
        } else {
            this.copy(rating = RatingPicture.UNPROCESSED)
        }
        return JsonHelper.toJson(picture)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(token)
        dest.writeString(tokenExpiration)
        dest.writeString(urlToken)
        // A null ownerId is written as 0 and so reads back as 0.
        dest.writeInt(ownerId ?: 0)
        dest.writeString(comment)
        dest.writeByte((if (isPublic) 1 else 0).toByte())
        // writeValue keeps a null rating apart from every ordinal. The reader indexes
        // RatingPicture.values() with this ordinal, so both sides need the same enum order.
        dest.writeValue(rating?.ordinal)
        dest.writeString(rejectionReason)
        dest.writeInt(width)
        dest.writeInt(height)
    }

}
