/*
 * Pairs two Android string resource ids, one for link text and one for the link target, and
 * resolves them through a Context into an HTML anchor. Only the two ints are parcelled; the Parcel
 * constructor reads them back in write order.
 */
package com.evberio.android.app.content.model.profile

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

data class PRTextLink(private val textRes: Int, private val linkRes: Int) : Parcelable {

    /**
     * Arguments are evaluated left to right, so textRes is read before linkRes, matching
     * writeToParcel.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readInt())

    @Suppress("MemberVisibilityCanBePrivate")
    fun buildHtml(context: Context): String {
        // Resolves both resources at call time. If the link resource gives "x" and the text
        // resource gives "y", the result is <a href="x">y</a>.
        return "<a href=\"${context.getString(linkRes)}\">${context.getString(textRes)}</a>"
    }

    /**
     * Uses the same href as buildHtml, but the caller's title replaces the text resource, so
     * textRes is not read here.
     */
    fun buildHtmlWithTitle(context: Context, title: String): String {
        return "<a href=\"${context.getString(linkRes)}\">$title</a>"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(textRes)
            writeInt(linkRes)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PRTextLink> = object : Parcelable.Creator<PRTextLink> {
            override fun createFromParcel(source: Parcel): PRTextLink = PRTextLink(source)
            override fun newArray(size: Int): Array<PRTextLink?> = arrayOfNulls(size)
        }
    }
}
