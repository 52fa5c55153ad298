package com.evberio.android.app.data.message.model

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.core.activities.FriendRequestsActivity
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.DimensionUtils
import com.evberio.android.app.utils.SupportConstants
import account.AccountProvider
import payment.LinkDialogUtils
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun MessageAttachmentDom.toJson(): JSONObject {
    // Only Command, Location and Image can be serialized; any other subtype throws
    // IllegalStateException, not JSONException.
    return when (this) {
        is MessageAttachmentDom.Command -> toJson()
        is MessageAttachmentDom.Location -> toJson()
        is MessageAttachmentDom.Image -> toJson()
        else -> throw IllegalStateException("Attachment Type cannot be converted to JSON string")
    }
}

@Throws(JSONException::class)
private fun MessageAttachmentDom.Command.toJson(): JSONObject {
    return JSONObject().apply {
        put("type", "COMMAND")
        put("index", index)
        put("params", JSONObject().apply {
            put("action", action)
            // Optional params are left out rather than written as null, so a missing key means the
            // value was unset.
            url?.let { put("url", it) }
            text?.let { put("text", it) }
            format?.let { put("format", it) }
            albumId?.let { put("album_id", it) }
        })
    }
}

@Throws(JSONException::class)
private fun MessageAttachmentDom.Location.toJson(): JSONObject {
    return JSONObject().apply {
        put("type", "LOCATION")
        put("params", JSONObject().apply {
            put("lat", lat)
            // Longitude is written under the key "long", not "lon".
            put("long", lon)
            put("sensor", isSensor)
            put("name", name)
        })
    }
}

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

fun MessageAttachmentDom.Command.createSpannable(context: Context): Spannable {
    val spannable = SpannableString(text.orEmpty())

    // Only a "format" action with format "strong" (any case) becomes bold and not clickable; every
    // other action becomes a clickable span.
    if (action == "format" && "strong".equals(format, ignoreCase = true)) {
        // The span covers the whole text; null text gives an empty string and a 0..0 span.
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // An unknown action or a rejected or failed link shows the "link not supported"
                // dialog instead.
                if (!handleCommandClick(context)) {
                    DialogUtils.showMessage(context, null, R.string.error_link_not_supported)
                }
            }
        }, 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

/**
 * Returns true only when the action was handled; false makes the caller show the error dialog.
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
            val mailSubject = context.getString(R.string.payment_help_needed_title)
            val mailRecipient = "help@mail.example"
            // With an account, the user id goes into the mail body; without one, only the
            // upper-cased language code is sent.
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
            val uri: Uri = Uri.parse(url)
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            // Only http and https links are opened; a URL without a scheme gives null here and is
            // rejected too.
            if (scheme != "http" && scheme != "https") {
                EvbeRioApplication.getInstance().crashlytics.log("Unknown message command=Link to ${uri.scheme} ${uri.host}could not be opened due to unsupported scheme")
                return false
            }
            // startActivity can throw, for example when no app handles the link; the failure is
            // logged and reported as unhandled.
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
            EvbeRioApplication.getInstance().crashlytics.log("Unknown message command=$action")
            return false
        }
    }
}
