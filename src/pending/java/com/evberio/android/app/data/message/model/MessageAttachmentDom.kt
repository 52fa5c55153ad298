/*
 * Models chat message attachments (location, image, command) as data-class subtypes of an open
 * Parcelable base, and turns them into JSON or display text. The public toJson picks a private
 * per-type serializer by the runtime subtype, and each serializer writes a {"type", "params"}
 * object. For commands, createSpannable wraps the text in either a bold span or a clickable span.
 * A click goes to handleCommandClick, which switches on the action string and reports with its
 * Boolean result whether the click was handled. The subtypes are parcelled by @Parcelize, while
 * the base class writes only a single marker int.
 */
package com.evberio.android.app.data.message.model

import account.AccountProvider
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.core.activities.FriendRequestsActivity
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.DimensionUtils
import com.evberio.android.app.utils.SupportConstants
import java.util.Locale
import kotlinx.parcelize.Parcelize
import org.json.JSONException
import org.json.JSONObject
import payment.LinkDialogUtils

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
        /**
         * These key names match the literals written by Location.toJson, which does not use these
         * constants, so a renamed key must be changed in both places.
         */
        companion object {
            const val PARAM_LAT = "lat"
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
        /**
         * Image.toJson writes these three keys as literals under "params".
         */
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
        /**
         * The CMD_ values are compared as exact strings in handleCommandClick, which uses literals
         * rather than these constants.
         */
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
            /**
             * Although this value looks like a path, handleCommandClick matches it as a whole
             * action string, not as a prefix.
             */
            const val CMD_PAYMENT_PRODUCT_BLUEBIRD = "payment/v4/"
            const val CMD_WEBLINK = "open_weblink"
            const val CMD_FORMAT = "format"
            const val CMD_FRIEND_REQUEST = "link_request"
            const val CMD_SHARED_ALBUM_ACCEPT_REQUEST = "shared_album_access_request"
            const val CMD_SHARED_ALBUM_ACCESS_GRANTED = "shared_album_access_granted"
            const val CMD_NO_THANKS = "no_thanks"
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes one int so that createFromParcel has exactly one value to read back, keeping the read
     * and write sides in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    /**
     * Parcelable creator for the base attachment
     */
    class Creator : Parcelable.Creator<MessageAttachmentDom> {
        override fun createFromParcel(source: Parcel): MessageAttachmentDom {
            // Discards the marker and returns a bare base instance, so this creator rebuilds no
            // subtype data.
            source.readInt()
            return MessageAttachmentDom()
        }

        override fun newArray(size: Int): Array<out MessageAttachmentDom?> = arrayOfNulls(size)
    }

    companion object {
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
/**
 * After the smart cast in each branch, the call resolves to the more specific private extension
 * rather than recursing. A plain base instance, or any other subtype, throws
 * IllegalStateException.
 */
@Throws(JSONException::class)
fun MessageAttachmentDom.toJson(): JSONObject {
    return when (this) {
        is MessageAttachmentDom.Command -> toJson()
        is MessageAttachmentDom.Location -> toJson()
        is MessageAttachmentDom.Image -> toJson()
        else -> throw IllegalStateException("Attachment Type cannot be converted to JSON string")
    }
}

/**
 * Under org.json, putting a null value removes the key, so a command with a null index is written
 * without "index". Optional params are added only when they are non-null.
 */
@Throws(JSONException::class)
private fun MessageAttachmentDom.Command.toJson(): JSONObject {
    return JSONObject().apply {
        put("type", "COMMAND")
        put("index", index)
        put("params", JSONObject().apply {
            put("action", action)
            url?.let { put("url", it) }
            text?.let { put("text", it) }
            format?.let { put("format", it) }
            albumId?.let { put("album_id", it) }
        })
    }
}

/**
 * Unlike a command, a location gets no "index" key, and all four params are always written.
 */
@Throws(JSONException::class)
private fun MessageAttachmentDom.Location.toJson(): JSONObject {
    return JSONObject().apply {
        put("type", "LOCATION")
        put("params", JSONObject().apply {
            put("lat", lat)
            put("long", lon)
            put("sensor", isSensor)
            put("name", name)
        })
    }
}

/**
 * Unlike the other two serializers this one is public, so it can be called directly on an Image.
 * Like Location, it writes no "index".
 */
fun MessageAttachmentDom.Image.toJson(): JSONObject {
    return JSONObject().apply {
        put("type", "IMAGE")
        put("params", JSONObject().apply {
            put("id", picture.id)
            put("token", picture.token)
            put("url_token", picture.urlToken)
        })
    }
}

/**
 * A null text gives an empty spannable, and the span covers the whole text. For example, action
 * "format" with format "STRONG" and text "Hi" gets a bold span over 0..2 and no click handling.
 * Every other combination, including "format" with some other format value, gets a clickable span
 * instead.
 */
fun MessageAttachmentDom.Command.createSpannable(context: Context): Spannable {
    val spannable = SpannableString(text.orEmpty())

    if (action == "format" && "strong".equals(format, ignoreCase = true)) {
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // A false result from the handler means nothing was opened, so the user sees a
                // "link not supported" dialog.
                if (!handleCommandClick(context)) {
                    DialogUtils.showMessage(context, null, R.string.error_link_not_supported)
                }
            }
        }, 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

/**
 * Returns true only when an activity, a payment dialog or a support email was started. Every false
 * path ends in the error dialog shown by createSpannable.
 */
private fun MessageAttachmentDom.Command.handleCommandClick(context: Context): Boolean {
    return when (action) {
        "link_request" -> {
            context.startActivity(Intent(context, FriendRequestsActivity::class.java))
            true
        }

        "payment_show_benefits",
        "payment_show_product_selection",
        "payment_renew",
        "payment/v4/" -> {
            LinkDialogUtils.showPaymentDialog(context, TrackingSource.MESSAGE)
            true
        }

        "payment_show_help" -> {
            // The email body includes the user id only when an account is present. With a German
            // default locale and user id 42, the body reads "... [ID 42] [DE]"; without an account
            // it reads "... [DE]".
            val mailSubject = context.getString(R.string.payment_help_needed_title)
            val mailRecipient = "help@mail.example"
            AccountProvider.getInstance().account?.let { account ->
                val mailbody = "ExampleApp Request [AAPP] [ID ${account.userId}] [${Locale.getDefault().language.uppercase()}]"
                DimensionUtils.sendSupportEmail(context, mailSubject, mailRecipient, mailbody, SupportConstants.DEFAULT_TAG, null)
            } ?: run {
                val mailbody = "ExampleApp Request [AAPP] [${Locale.getDefault().language.uppercase(Locale.getDefault())}]"
                DimensionUtils.sendSupportEmail(context, mailSubject, mailRecipient, mailbody, SupportConstants.DEFAULT_TAG, null)
            }
            true
        }

        "open_weblink" -> {
            // A missing url returns false straight away, before any parsing.
            val uri: Uri = Uri.parse(url ?: return false)
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            if (scheme != "http" && scheme != "https") {
                EvbeRioApplication.getInstance().crashlytics.log("Unknown message command=Link to ${uri.scheme} ${uri.host}could not be opened due to unsupported scheme")
                return false
            }
            // startActivity throws when no app can handle the view intent. That failure is logged
            // and turned into false, so the click does not crash.
            try {
                Intent(Intent.ACTION_VIEW).let {
                    it.data = uri
                    context.startActivity(it)
                }
                true
            } catch (e: Exception) {
                EvbeRioApplication.getInstance().crashlytics.log("Unknown message command=Link to ${uri.scheme} ${uri.host}could not be opened due to ${e.cause}")
                false
            }
        }

        else -> {
            // This branch catches any action without a case above, among them the shared-album and
            // no_thanks values, and "format" when its format is not "strong".
            EvbeRioApplication.getInstance().crashlytics.log("Unknown message command=$action")
            return false
        }
    }
}
