package com.evberio.android.app.data.message.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.content.model.PictureDom
import kotlinx.parcelize.Parcelize

/**
 * only for reading attachments into a local data class
 */
open class MessageAttachmentDom() : Parcelable {

    /**
     * a local data class for location attachments
     *
     * {"type":"LOCATION","params":{"lat":36.11191,"long":-115.079575,"sensor":true,"name":"Las Vegas"}}
     *
     */
    @Parcelize
    data class Location(
        val lat: Float,
        val lon: Float,
        val isSensor: Boolean,
        val name: String
    ) : MessageAttachmentDom(), Parcelable {
        companion object {
            const val PARAM_LAT = "lat"
            /**
             * The wire key is "long", the same as in LocationAttachmentParamsRequest, even though
             * the property is named lon.
             */
            const val PARAM_LON = "long"
            const val PARAM_SENSOR = "sensor"
            const val PARAM_NAME = "name"
        }
    }

    /**
     * a local data class for image attachments
     *
     * {"type":"IMAGE","index":0,"params":{"token":"<token>","url_token":"<url_token>"}}
     */
    @Parcelize
    data class Image(
        val picture: PictureDom
    ) : MessageAttachmentDom(), Parcelable {
        companion object {
            const val PARAM_ID = "id"
            const val PARAM_TOKEN = "token"
            const val PARAM_URL_TOKEN = "url_token"
        }
    }

    /**
     * a local data class for asset commands
     *
     * {"type":"COMMAND","index":0,"params":{"action":"open_weblink","text":"Tap here!","url":"https://www.chatsite.example"}}
     *  {"type":"COMMAND","index":0,"params":{"action":"link_request"}}
     */
    @Parcelize
    data class Command(
        val index: Int?,
        val action: String,
        val url: String? = null,
        val text: String? = null,
        val format: String? = null,
        val albumId: String? = null
    ) : MessageAttachmentDom(), Parcelable {
        companion object {
            const val NO_INDEX = -1

            const val PARAM_ACTION = "action"
            const val PARAM_URL = "url"
            const val PARAM_TEXT = "text"
            const val PARAM_FORMAT = "format"
            const val PARAM_ALBUM_ID = "album_id"

            const val VALUE_FORMAT_STRONG = "strong"

            const val CMD_PAYMENT_RENEW = "payment_renew"
            const val CMD_PAYMENT_SHOW_PRODUCT_SELECTION = "payment_show_product_selection"
            const val CMD_PAYMENT_HELP = "payment_show_help"
            const val CMD_PAYMENT_BENEFITS = "payment_show_benefits"
            const val CMD_PAYMENT_PRODUCT_BLUEBIRD = "payment/v4/"
            const val CMD_WEBLINK = "open_weblink"
            const val CMD_FORMAT = "format"
            const val CMD_FRIEND_REQUEST = "link_request"
            const val CMD_SHARED_ALBUM_ACCEPT_REQUEST = "shared_album_access_request"
            const val CMD_SHARED_ALBUM_ACCESS_GRANTED = "shared_album_access_granted"
            const val CMD_NO_THANKS = "no_thanks"
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes one int so that the base class's Creator has something to read back. The
        // subclasses use @Parcelize, which generates their own writeToParcel and CREATOR, so this
        // pair only handles plain MessageAttachmentDom instances.
        dest.writeInt(1)
    }

    /**
     * Parcelable creator for the base attachment
     */
    class Creator : Parcelable.Creator<MessageAttachmentDom> {
        override fun createFromParcel(source: Parcel): MessageAttachmentDom {
            // Reads exactly the one int that writeToParcel wrote, which keeps the parcel position
            // aligned for whatever follows.
            source.readInt()
            return MessageAttachmentDom()
        }

        override fun newArray(size: Int): Array<out MessageAttachmentDom?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * These are the keys of the attachment envelope shown in the JSON examples above: "type",
         * "params" and "index".
         */
        const val TYPE = "type"
        const val PARAMS = "params"
        const val INDEX = "index"

        const val TYPE_LOCATION = "LOCATION"
        const val TYPE_IMAGE = "IMAGE"
        const val TYPE_COMMAND = "COMMAND"
        const val TYPE_MISSED_CALL = "MISSED_CALL"

        @JvmField
        val CREATOR: Parcelable.Creator<MessageAttachmentDom> = Creator()
    }

}
