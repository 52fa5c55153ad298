/*
 * Represents a picture record that Gson fills from JSON under the companion's key names and that
 * travels between Android components as a Parcelable. Equality and hashing rest on urlToken alone.
 * The status helpers test rating against fixed RatingPicture groups, and isShowable and
 * isEmptyUrlToken test urlToken against the companion markers, so callers need not compare raw
 * values.
 */
package com.evberio.android.app.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Defaults mark a missing picture: id and urlToken hold the EMPTY marker rather than null, rating
 * starts NEUTRAL and both sizes are zero.
 */
class PictureDom(
    @SerializedName(ID)
    val id: String = EMPTY,
    @SerializedName(TOKEN)
    val token: String? = null,
    @SerializedName(URL_TOKEN)
    val urlToken: String? = EMPTY,
    @SerializedName(COMMENT)
    val comment: String? = null,
    @SerializedName(RATING)
    val rating: RatingPicture? = RatingPicture.NEUTRAL,
    @SerializedName(WIDTH)
    val width: Int = 0,
    @SerializedName(HEIGHT)
    val height: Int = 0,
    @SerializedName(UPLOAD_DATE)
    val uploadDate: String? = null
) : Parcelable {

    companion object {
        private val EMPTY_PICTURE = PictureDom()
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<PictureDom> = object : Parcelable.Creator<PictureDom> {
            override fun createFromParcel(source: Parcel): PictureDom =
                PictureDom(source)

            override fun newArray(size: Int): Array<PictureDom?> =
                arrayOfNulls(size)
        }

        /**
         * Pictures whose urlToken equals either marker are hidden by isShowable.
         */
        private val DO_NOT_SHOW_LIST = listOf(URL_TOKEN_TOO_HOT, URL_TOKEN_NON_PLUS)
        const val EMPTY = "EMPTY"
        const val URL_TOKEN_TOO_HOT = "HARDCORE"
        const val URL_TOKEN_NON_PLUS = "NON_PLUS"
        const val COMMENT = "comment"
        const val HEIGHT = "height"
        const val ID = "id"
        const val RATING = "rating"
        const val TOKEN = "auth_token"
        const val UPLOAD_DATE = "uploaded_at"
        const val URL_TOKEN = "url_token"
        const val WIDTH = "width"

        fun getEmptyPicture(): PictureDom = EMPTY_PICTURE
    }

    constructor(id: String) : this(id, null, EMPTY, null, RatingPicture.NEUTRAL, 0, 0, null)

    constructor(id: String, token: String?, urlToken: String?) :
        this(id, token, urlToken, null, RatingPicture.NEUTRAL, 0, 0, null)

    /**
     * Reads fields in the exact order writeToParcel writes them, so both must change together. A
     * null id, urlToken, comment or uploadDate comes back as an empty string, while token keeps
     * its null. The rating is rebuilt from its ordinal, so reordering RatingPicture constants
     * changes what parceled pictures read back.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readValue(Int::class.java.classLoader)?.let { RatingPicture.values()[it as Int] },
        source.readInt(),
        source.readInt(),
        source.readString() ?: ""
    )

    /**
     * Compares only urlToken, so a copy with a new id, rating or comment still equals the
     * original, and hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is PictureDom && urlToken == other.urlToken
    }

    override fun hashCode(): Int {
        return urlToken.hashCode()
    }

    fun isShowable(): Boolean {
        // A null urlToken is not in the list, so it counts as showable.
        return !DO_NOT_SHOW_LIST.contains(urlToken)
    }

    fun isQueuedOrIllegal(): Boolean {
        return RatingPicture.QUEUED == rating || RatingPicture.ILLEGAL == rating
    }

    /**
     * Parameter order differs from the primary constructor, with rating before comment, so
     * positional calls must follow this order.
     */
    fun copy(
        id: String = this.id,
        token: String? = this.token,
        urlToken: String? = this.urlToken,
        rating: RatingPicture? = this.rating,
        comment: String? = this.comment,
        width: Int = this.width,
        height: Int = this.height,
        uploadDate: String? = this.uploadDate
    ): PictureDom =
        PictureDom(id, token, urlToken, comment, rating, width, height, uploadDate)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(id)
        dest.writeString(token)
        dest.writeString(urlToken)
        dest.writeString(comment)
        // Written as a nullable boxed value, so a null rating survives the round trip.
        dest.writeValue(rating?.ordinal)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(uploadDate)
    }

    fun isUnprocessedOrQueued(): Boolean {
        return RatingPicture.UNPROCESSED == rating || RatingPicture.QUEUED == rating
    }

    fun isNeutral(): Boolean {
        return RatingPicture.NEUTRAL == rating
    }

    fun isRejectedOrBlacklisted(): Boolean {
        return RatingPicture.REJECTED == rating || RatingPicture.BLACKLISTED == rating
    }

    fun isEmptyUrlToken(): Boolean {
        // True only when urlToken is exactly the EMPTY marker; a null token yields false.
        return listOf(urlToken).contains(EMPTY)
    }
}
