package com.evberio.android.app.navigation

import android.content.ContentValues
import android.content.Context
import app.core.support.Navigator2
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.handleCommand

/**
 * Screens that the ad consent screen opens, and the actions of message commands.
 */
object AdUtils {

    /** A provider's privacy policy, in the in-app browser; nothing without a context or link. */
    @JvmStatic
    fun openProviderLink(context: Context?, url: String?, providerName: String) {
        if (context != null && url != null) {
            Navigator2.openExternalWebView(context, url, providerName)
        }
    }

    /** The Plus purchase screen, which offers ad-free use. */
    @JvmStatic
    fun openHideAdsScreen(context: Context?, source: TrackingSource) {
        if (context != null) {
            Navigator2.openBillingDialog(context, source)
        }
    }

    /**
     * Carries out a message command (its action with the url, text, format and album_id params) as the
     * chat does for a tapped command; false when the action is unknown or could not be carried out.
     */
    @JvmStatic
    fun handleCommand(context: Context, action: String, params: ContentValues?): Boolean =
        MessageAttachmentDom.Command(
            null,
            action,
            params?.getAsString(MessageAttachmentDom.Command.PARAM_URL),
            params?.getAsString(MessageAttachmentDom.Command.PARAM_TEXT),
            params?.getAsString(MessageAttachmentDom.Command.PARAM_FORMAT),
            params?.getAsString(MessageAttachmentDom.Command.PARAM_ALBUM_ID),
        ).handleCommand(context)
}
