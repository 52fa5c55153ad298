/*
 * Describes one slide: an id, title and subtitle text, a content resource and an optional overlay
 * resource, a flag for bottom overlay placement, a focus point and a vector flag. Both secondary
 * constructors set an empty id and no bottom adjustment, and the shorter one also sets focus to
 * CENTER. Instances pass between Android components as Parcelable. writeToParcel writes the eight
 * fields in declaration order, and Creator.createFromParcel reads them back in that same order, so
 * the two must change together.
 */
package com.evberio.android.app.content.model

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

/**
 * overlayRes defaults to 0; equals and hashCode cover all eight properties, so slides with
 * identical content compare equal.
 */
class SlideDom(val id: String,
               val titleString: String,
               val contentRes: Int,
               val subtitleString: String = "",
               val overlayRes: Int = 0,
               val isAdjustOverlayToBottom: Boolean = false,
               val focusPoints: FocusPoint = FocusPoint.CENTER,
               val isVector: Boolean = false) : Parcelable {

    /**
     * The argument order differs from the primary constructor: subtitleString comes before
     * contentRes here.
     */
    constructor(titleString: String,
                subtitleString: String,
                contentRes: Int,
                overlayRes: Int,
                focusPoint: FocusPoint,
                isVector: Boolean) : this("", titleString, contentRes, subtitleString, overlayRes, false, focusPoint, isVector)

    constructor(titleString: String,
                subtitleString: String,
                contentRes: Int,
                overlayRes: Int,
                isVector: Boolean) : this("", titleString, contentRes, subtitleString, overlayRes, false, FocusPoint.CENTER, isVector)

    /**
     * Each entry holds a fixed PointF: TOP is (0, 0) and CENTER is (0.5, 0.5). Only the entry name
     * is parceled, not the point.
     */
    enum class FocusPoint(val focusPoint: PointF) {
        TOP(PointF(0f, 0f)),
        CENTER(PointF(0.5f, 0.5f))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SlideDom) return false

        if (id != other.id) return false
        if (titleString != other.titleString) return false
        if (contentRes != other.contentRes) return false
        if (subtitleString != other.subtitleString) return false
        if (overlayRes != other.overlayRes) return false
        if (isAdjustOverlayToBottom != other.isAdjustOverlayToBottom) return false
        if (focusPoints != other.focusPoints) return false
        if (isVector != other.isVector) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + titleString.hashCode()
        result = 31 * result + contentRes.hashCode()
        result = 31 * result + subtitleString.hashCode()
        result = 31 * result + overlayRes.hashCode()
        result = 31 * result + isAdjustOverlayToBottom.hashCode()
        result = 31 * result + focusPoints.hashCode()
        result = 31 * result + isVector.hashCode()
        return result
    }

    override fun toString(): String {
        return "SlideDom(id=$id, titleString=$titleString, contentRes=$contentRes, subtitleString=$subtitleString, overlayRes=$overlayRes, isAdjustOverlayToBottom=$isAdjustOverlayToBottom, focusPoints=$focusPoints, isVector=$isVector)"
    }


    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<SlideDom> = Creator()
    }

    class Creator : Parcelable.Creator<SlideDom> {
        /**
         * The !! calls throw if a string slot reads back null, and valueOf throws for a name that
         * matches no FocusPoint entry.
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

        override fun newArray(size: Int): Array<SlideDom?> = arrayOfNulls(size)
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(titleString)
        dest.writeInt(contentRes)
        dest.writeString(subtitleString)
        dest.writeInt(overlayRes)
        dest.writeInt(if (isAdjustOverlayToBottom) 1 else 0)
        // The enum is stored by name, so renaming an entry makes valueOf fail for parcels written
        // under the old name.
        dest.writeString(focusPoints.name)
        dest.writeInt(if (isVector) 1 else 0)
    }
}
