/*
 * Link span keeping URLSpan styling, clearing the underline after the parent sets it.
 */
package com.evberio.android.app.core.model

import android.text.TextPaint
import android.text.style.URLSpan

class NoUnderscoreURLSpan(url: String) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
