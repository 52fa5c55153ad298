/*
 * Holds the before and after cursor strings that Gson fills from a paged response, with value
 * equality over both.
 */
package com.evberio.android.app.core.data.model

import com.google.gson.annotations.SerializedName

class PagedResponseCursors {
    /**
     * JvmField exposes the cursor as a plain Java field without a getter or setter; it stays null
     * when the response omits it.
     */
    @JvmField
    @SerializedName("before")
    var before: String? = null

    @JvmField
    @SerializedName("after")
    var after: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PagedResponseCursors) return false

        if (before != other.before) return false
        if (after != other.after) return false

        return true
    }

    override fun hashCode(): Int {
        // A null cursor hashes as 0, so two instances with both cursors null are equal and share a
        // hash code.
        var result = before?.hashCode() ?: 0
        result = 31 * result + (after?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PagedResponseCursors(before=$before, after=$after)"
    }
}
