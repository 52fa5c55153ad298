package com.evberio.android.app.messages.data.model

import app.account.db.AccountProvider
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
import billing.BillingNavigator
import com.evberio.android.app.R
import com.evberio.android.app.contacts.ui.friend_requests.FriendRequestsActivity
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.utils.UiMessageHelper
import org.json.JSONObject
import support.SupportNavigator
import app.imageformat.UserAgent
import java.util.Locale

/**
 * A null text gives an empty spannable. Only a "format" action whose format is "strong" (any case)
 * is bolded; every other command becomes clickable.
 */
fun MessageAttachmentDom.Command.createSpannable(context: Context): Spannable = SpannableString(text ?: "").apply {
    when {
        action == "format" && format.equals("strong", true) -> setSpan(StyleSpan(Typeface.BOLD), 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        else -> setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // A command that is unknown or fails to open falls back to an alert dialog, so a
                // tap never does nothing.
                if (!handleCommand(context)) {
                    UiMessageHelper.showAlertDialog(context, null, R.string.dev_called_message)
                }
            }
        }, 0, text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

// Returns true when the command's action is known and was carried out.
private fun MessageAttachmentDom.Command.handleCommand(context: Context): Boolean = when (action) {
    "open_weblink" -> {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(url)
        intent.data = uri
        // startActivity throws when no app can handle the URI. The error is logged, and false
        // makes the click show the fallback dialog.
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
        BillingNavigator.openBillingDialog(context, TrackingSource.MESSAGE)
        true
    }
    "link_request" -> {
        context.startActivity(Intent(context, FriendRequestsActivity::class.java))
        true
    }
    "payment_show_help" -> {
        context.let {
            val title = it.getString(R.string.prc_menu_menupoint_support)
            val userAgent = UserAgent.userAgent
            // The user id goes into the subject only when an account is signed in.
            val subject = AccountProvider.getInstance().currentAccount?.let { account ->
                "ExampleApp Request [AAPP] [ID ${account.userId}] [${Locale.getDefault().language.uppercase(Locale.ROOT)}]"
            } ?: "ExampleApp Request [AAPP] [${Locale.getDefault().language.uppercase(Locale.getDefault())}]"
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
        val unknownCommand = "Unknown message command=$action"
        EvbeRioApplication.instance.crashlytics.log(unknownCommand)
        false
    }
}

/**
 * Produces {"type":"IMAGE","params":{"id":…,"token":…,"url_token":…}} from the picture's fields.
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
