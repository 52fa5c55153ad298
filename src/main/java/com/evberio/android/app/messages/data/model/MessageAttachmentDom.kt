/*
 * Models message attachments as a Parcelable hierarchy: Image wraps a PictureDom, Command carries
 * an action with optional text, url, format and album id, and Location holds coordinates and a
 * name. Each subclass writes its fields in a fixed order, and its CREATOR reads them back in that
 * same order, so the two must change together. A Command also renders its text as a Spannable that
 * is either bold or clickable, and a click dispatches the action to the browser, billing, friend
 * request or support screens. An Image can serialize itself to JSON for sending.
 */
package com.evberio.android.app.messages.data.model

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
import app.account.db.AccountProvider
import app.core.support.Navigator2
import app.imageformat.UserAgent
import com.evberio.android.app.R
import com.evberio.android.app.contacts.ui.friend_requests.FriendRequestsActivity
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.utils.UiMessageHelper
import java.util.Locale
import org.json.JSONObject
import support.SupportNavigator

/**
 * Open base type: a plain instance carries no data and parcels as a single marker int.
 */
open class MessageAttachmentDom : Parcelable {
    /**
     * Parcels only through the wrapped PictureDom, so the parcel layout of Image is exactly that
     * of PictureDom.
     */
    data class Image(val picture: PictureDom) : MessageAttachmentDom() {
        companion object {
            /**
             * These are the keys for the image's JSON params, and the json getter below writes
             * "id", "token" and "url_token" as literals with the same values.
             */
            const val PARAM_ID = "id"
            const val PARAM_URL_TOKEN = "url_token"
            const val PARAM_TOKEN = "token"

            @JvmField
            val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
                override fun createFromParcel(`in`: Parcel): Image {
                    return Image(PictureDom.CREATOR.createFromParcel(`in`))
                }

                override fun newArray(size: Int): Array<Image?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            picture.writeToParcel(parcel, flags)
        }
    }

    /**
     * index is nullable and is parcelled behind a presence flag, action is required, and every
     * other field defaults to null.
     */
    data class Command(val index: Int?, val action: String, val url: String? = null, val text: String? = null, val format: String? = null, val albumId: String? = null) : MessageAttachmentDom() {
        companion object {
            const val PARAM_ACTION = "action"
            const val PARAM_URL = "url"
            const val PARAM_TEXT = "text"
            const val PARAM_FORMAT = "format"
            const val VALUE_FORMAT_STRONG = "strong"
            const val PARAM_ALBUM_ID = "album_id"
            const val NO_INDEX = -1

            /**
             * handleCommand and createSpannable compare the action against literal strings with
             * these same values, so editing a constant here does not change how commands are
             * dispatched.
             */
            const val CMD_SHARED_ALBUM_ACCESS_GRANTED = "shared_album_access_granted"
            const val CMD_PAYMENT_SHOW_PRODUCT_SELECTION = "payment_show_product_selection"
            const val CMD_PAYMENT_BENEFITS = "payment_show_benefits"
            const val CMD_PAYMENT_HELP = "payment_show_help"
            const val CMD_PAYMENT_RENEW = "payment_renew"
            const val CMD_SHARED_ALBUM_ACCEPT_REQUEST = "shared_album_access_request"
            const val CMD_WEBLINK = "open_weblink"
            const val CMD_FRIEND_REQUEST = "link_request"
            const val CMD_NO_THANKS = "no_thanks"
            const val CMD_PAYMENT_PRODUCT_BLUEBIRD = "payment/v4/"
            const val CMD_FORMAT = "format"

            @JvmField
            val CREATOR: Parcelable.Creator<Command> = object : Parcelable.Creator<Command> {
                override fun createFromParcel(`in`: Parcel): Command {
                    // Reads the presence flag written by writeToParcel, where 0 means null and
                    // anything else means the next int is the index. action is asserted non-null
                    // because it is always written from a non-null property.
                    val index: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    return Command(index, `in`.readString()!!, `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString())
                }

                override fun newArray(size: Int): Array<Command?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Example: index 3 writes 1 and then 3, while null writes only 0, so the reader knows
            // whether a second int follows.
            index.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                }
            }
            // The write order must match the reader's argument order: action, url, text, format,
            // albumId.
            parcel.writeString(action)
            parcel.writeString(url)
            parcel.writeString(text)
            parcel.writeString(format)
            parcel.writeString(albumId)
        }
    }

    /**
     * name is non-null, so the reader asserts its string with !!.
     */
    data class Location(val lat: Float, val lon: Float, val isSensor: Boolean, val name: String) : MessageAttachmentDom() {
        companion object {
            const val PARAM_LAT = "lat"
            const val PARAM_LON = "long"
            const val PARAM_SENSOR = "sensor"
            const val PARAM_NAME = "name"

            @JvmField
            val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
                override fun createFromParcel(`in`: Parcel): Location {
                    // Reads lat, lon, the sensor flag as an int (nonzero means true) and then
                    // name, in the order writeToParcel writes them.
                    return Location(`in`.readFloat(), `in`.readFloat(), `in`.readInt() != 0, `in`.readString()!!)
                }

                override fun newArray(size: Int): Array<Location?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(lat)
            parcel.writeFloat(lon)
            parcel.writeInt(if (isSensor) 1 else 0)
            parcel.writeString(name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a single 1 that the base CREATOR reads and discards; Image, Command and Location each
     * override this without calling it, so they write no such marker.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        /**
         * Keys and type values for attachment JSON; the Image json getter writes "type", "params"
         * and "IMAGE" as literals with these same values.
         */
        const val INDEX = "index"
        const val TYPE = "type"
        const val PARAMS = "params"
        const val TYPE_IMAGE = "IMAGE"
        const val TYPE_COMMAND = "COMMAND"
        const val TYPE_LOCATION = "LOCATION"
        const val TYPE_MISSED_CALL = "MISSED_CALL"
        @JvmField
        val CREATOR: Parcelable.Creator<MessageAttachmentDom> = object : Parcelable.Creator<MessageAttachmentDom> {
            override fun createFromParcel(`in`: Parcel): MessageAttachmentDom {
                // Consumes the marker int written by the base writeToParcel and returns an empty
                // base instance.
                `in`.readInt()
                return MessageAttachmentDom()
            }

            override fun newArray(size: Int): Array<MessageAttachmentDom?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/**
 * Spans the whole text, and a null text gives an empty spannable with a zero-length span.
 */
fun MessageAttachmentDom.Command.createSpannable(context: Context): Spannable = SpannableString(text ?: "").apply {
    when {
        // An action of "format" whose format equals "strong" in any case, for example "STRONG",
        // becomes bold. A null or different format, and every other action, becomes clickable.
        action == "format" && format.equals("strong", true) -> setSpan(StyleSpan(Typeface.BOLD), 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        else -> setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // The context is captured when the span is created, so the click runs
                // handleCommand against it. A false result, from an unknown action or a failed
                // launch, shows a generic alert dialog.
                if (!handleCommand(context)) {
                    UiMessageHelper.showAlertDialog(context, null, R.string.dev_called_message)
                }
            }
        }, 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

// Returns true when the command's action is known and was carried out. Also used by
// navigation.AdUtils.handleCommand for the older command attachment (content.model.PRAttachmentCommand).
internal fun MessageAttachmentDom.Command.handleCommand(context: Context): Boolean = when (action) {
    "open_weblink" -> {
        val intent = Intent(Intent.ACTION_VIEW)
        // A null url returns false before any activity is started.
        val uri = Uri.parse(url ?: return false)
        intent.data = uri
        // Any exception from startActivity, such as no app being able to view the URI, is logged
        // with the URI's scheme and host and reported as false.
        try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            EvbeRioApplication.instance.crashlytics.log(
                "Unknown message command=Link to ${uri.scheme} ${uri.host}could not be opened due to ${e.cause}",
            )
            false
        }
    }
    "payment_show_product_selection",
    "payment/v4/",
    "payment_show_benefits",
    "payment_renew",
    -> {
        // All four payment actions open the same billing dialog, tagged with the message tracking
        // source.
        Navigator2.openBillingDialog(context, TrackingSource.MESSAGE)
        true
    }
    "link_request" -> {
        context.startActivity(Intent(context, FriendRequestsActivity::class.java))
        true
    }
    "payment_show_help" -> {
        context.let {
            val title = it.getString(R.string.prc_menu_menupoint_support)
            val userAgent = UserAgent.USER_AGENT
            // The subject includes the user id of the current account when one is signed in, and
            // always ends with the upper-cased default-locale language code, for example EN.
            val subject = AccountProvider.getInstance().currentAccount?.let { account ->
                "ExampleApp Request [AAPP] [ID ${account.userId}] [${Locale.getDefault().language.uppercase(Locale.ROOT)}]"
            } ?: "ExampleApp Request [AAPP] [${Locale.getDefault().language.uppercase(Locale.getDefault())}]"
            // Opens the support contact flow, passing the title, a fixed support address, the
            // subject and the app's user agent.
            SupportNavigator.writeToCustomerSupport(
                it,
                title,
                "support-apps@mail.example",
                subject,
                userAgent,
                null,
            )
        }
        true
    }
    else -> {
        // Unknown actions, including a "format" command whose format is not strong and that was
        // clicked, are only logged and return false so the caller can alert the user.
        val unknownCommand = "Unknown message command=$action"
        EvbeRioApplication.instance.crashlytics.log(unknownCommand)
        false
    }
}

/**
 * Builds the send payload: type IMAGE, with params id, token and url_token taken from the picture.
 * A new object is created on every access.
 */
val MessageAttachmentDom.Image.json: JSONObject
    get() {
        return JSONObject().apply {
            put("type", "IMAGE")
            put(
                "params",
                JSONObject().apply {
                    put("id", picture.id)
                    put("token", picture.token)
                    put("url_token", picture.urlToken)
                },
            )
        }
    }
