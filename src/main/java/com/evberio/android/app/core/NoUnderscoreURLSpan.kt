package com.evberio.android.app.core

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * Classic UrlSpan replacement that draws links without an underline.
 */
class NoUnderscoreURLSpan(url: String) : URLSpan(url) {
    /**
     * super sets isUnderlineText to true for links, so the flag must be cleared after the call,
     * not before.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
