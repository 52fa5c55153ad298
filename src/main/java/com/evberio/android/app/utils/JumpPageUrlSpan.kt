/*
 * A link span that does not open its URL directly. On click it wraps the URL in an https jump URI,
 * with the original URL and the clicked view's resource entry name as query parameters, then
 * starts an ACTION_VIEW activity for that URI.
 */
package com.evberio.android.app.utils

import android.content.Intent
import android.net.Uri
import android.text.style.URLSpan
import android.view.View
import com.evberio.android.app.core.EvbeRioApplication
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException

/**
 * URL span that opens its link through the jump page.
 */
class JumpPageUrlSpan(url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        if (url != null && url.length > 0) {
            try { //build jump URI
                val uriBuilder = Uri.Builder()
                // appendQueryParameter encodes each value, so a link with its own query string,
                // such as a?b=1, stays a single url parameter.
                uriBuilder.scheme("https")
                        .authority("www.jump-site.example")
                        .appendPath("jump")
                        .appendQueryParameter("url", url)
                        .appendQueryParameter("source", widget.resources.getResourceEntryName(widget.id))
                        .build()
                // A view without an id makes getResourceEntryName throw, and a missing handler
                // activity makes startActivity throw; both are caught below.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.toString()))
                if (widget.context != null) {
                    widget.context.startActivity(intent)
                }
            } catch (ex: Exception) {
                // Only these two exception types are logged to Crashlytics; any other caught
                // exception is dropped without a trace.
                if (ex is MalformedURLException || ex is UnsupportedEncodingException) {
                    EvbeRioApplication.instance.crashlytics.logException(ex)
                }
            }
        }
    }
}
