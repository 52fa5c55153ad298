/*
 * Carries what is needed to draw one slide: title and subtitle strings, drawable ids for the
 * content and an optional overlay, a focus point and two flags. It is Parcelable through
 * SlideDomCreator, which must read the fields in exactly the order that writeToParcel writes them.
 */
package com.evberio.android.app.core.ui

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/**
 * A data object to keep all the required data to show a slide in a slider view or slideshow.
 */
data class SlideDom(
    val id: String,
    val titleString: String,
    @DrawableRes val contentRes: Int,
    val subtitleString: String = "",
    @DrawableRes val overlayRes: Int = 0,
    val isAdjustOverlayToBottom: Boolean = false,
    val focusPoints: FocusPoint = FocusPoint.CENTER,
    val isVector: Boolean = false
) : Parcelable {
	enum class FocusPoint(val focusPoint: PointF) {
		TOP(PointF(0f, 0f)), CENTER(PointF(0.5f, 0.5f))
	}

	override fun describeContents(): Int {
		return 0
	}

    override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(id)
        dest.writeString(titleString)
        dest.writeInt(contentRes)
        dest.writeString(subtitleString)
        dest.writeInt(overlayRes)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        dest.writeInt(if (isAdjustOverlayToBottom) 1 else 0)
        // The focus point goes by constant name and is rebuilt with valueOf, so a name with no
        // matching constant makes createFromParcel throw IllegalArgumentException.
        dest.writeString(focusPoints.name)
        dest.writeInt(if (isVector) 1 else 0)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SlideDom> = SlideDomCreator()
	}

	class SlideDomCreator: Parcelable.Creator<SlideDom> {
	    /**
	     * The non-null assertions hold for parcels written by writeToParcel, which writes every
	     * string from a non-null property.
	     */
	    override fun createFromParcel(parcel: Parcel) = SlideDom(
	        parcel.readString()!!,
	        parcel.readString()!!,
	        parcel.readInt(),
	        parcel.readString()!!,
	        parcel.readInt(),
	        parcel.readInt() != 0,
	        FocusPoint.valueOf(parcel.readString()!!),
	        parcel.readInt() != 0
		)

	    @Suppress("kotlin:S6611")
	    override fun newArray(size: Int): Array<SlideDom?> {
	        return arrayOfNulls(size)
	    }

	}
}
