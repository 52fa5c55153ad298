/*
 * Holds two string resource ids, one for the link text and one for the link target, and builds an
 * HTML anchor from them through a Context. It is Parcelable; writeToParcel and the Parcel
 * constructor handle the two ints in the same order, text then link.
 */
package com.evberio.android.app.core.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

data class PRTextLink(@StringRes private val textRes: Int, @StringRes private val linkRes: Int) : Parcelable {
	/**
	 * Reads text first, then link, matching writeToParcel; swapping the two reads would restore
	 * the ids crossed.
	 */
	constructor(source: Parcel) : this(source.readInt(), source.readInt())

	fun toHtml(context: Context): String {
	    return "<a href=\"${context.getString(linkRes)}\">${context.getString(textRes)}</a>"
	}

	fun toHtmlWithTitle(context: Context, title: String): String {
		return "<a href=\"${context.getString(linkRes)}\">$title</a>"
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(textRes)
		dest.writeInt(linkRes)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PRTextLink> = object : Parcelable.Creator<PRTextLink> {
			override fun createFromParcel(source: Parcel): PRTextLink {
				return PRTextLink(source)
			}

			override fun newArray(size: Int): Array<PRTextLink?> {
				return arrayOfNulls(size)
			}
		}
	}
}
