/*
 * Describes one slide for a slide show: optional title text, integer resource ids for subtitle,
 * content and overlay, an overlay-to-bottom flag, a focus preset and a vector flag. Each public
 * constructor fills a different subset and leaves the rest at their defaults. The object crosses
 * Android component boundaries as a Parcel, and the private Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, so the two change together. equals and hashCode
 * compare every field, including id.
 */
package com.evberio.android.app.content.model

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

class SlideShowModel : Parcelable {

    /**
     * Each preset holds one fixed PointF, for example CENTER is (0.5, 0.5) and TOP is (0, 0);
     * getFocusPoint returns that same instance on every call, shared by every model that uses the
     * constant.
     */
    enum class FocusPoint(private val focusPoint: PointF) {
        TOP(PointF(0.0f, 0.0f)),
        CENTER(PointF(0.5f, 0.5f));

        fun getFocusPoint(): PointF {
            return focusPoint
        }
    }

    private var titleString: String? = null

    private var subTitleRes = 0

    private var contentRes = 0

    private var overlayRes = 0

    private var isAdjustOverlayToBottom = false

    private var focusPoints: FocusPoint? = null

    private var isVector = false

    /**
     * Constructors without an id parameter keep this default, and equals and hashCode still
     * compare it.
     */
    private var id: String = ""


    /**
     * Only this constructor sets isAdjustOverlayToBottom and accepts a null focus preset.
     */
    constructor(id: String, titleString: String?, subTitleRes: Int, contentRes: Int, overlayRes: Int, isAdjustOverlayToBottom: Boolean, focusPoints: FocusPoint?, isVector: Boolean) {

        this.id = id
        this.titleString = titleString
        this.subTitleRes = subTitleRes
        this.contentRes = contentRes
        this.overlayRes = overlayRes
        this.isAdjustOverlayToBottom = isAdjustOverlayToBottom
        this.focusPoints = focusPoints
        this.isVector = isVector
    }

    /**
     * Same as the full constructor, except isAdjustOverlayToBottom stays false and the focus
     * preset is fixed to CENTER.
     */
    constructor(id: String, titleString: String?, subTitleRes: Int, contentRes: Int, overlayRes: Int, isVector: Boolean) {

        this.id = id
        this.titleString = titleString
        this.subTitleRes = subTitleRes
        this.contentRes = contentRes
        this.overlayRes = overlayRes
        this.focusPoints = FocusPoint.CENTER
        this.isVector = isVector
    }

    /**
     * Keeps the default id, leaves isAdjustOverlayToBottom false and fixes the focus preset to
     * CENTER.
     */
    constructor(titleString: String?, subTitleRes: Int, contentRes: Int, overlayRes: Int, isVector: Boolean) {

        this.titleString = titleString
        this.subTitleRes = subTitleRes
        this.contentRes = contentRes
        this.overlayRes = overlayRes
        this.focusPoints = FocusPoint.CENTER
        this.isVector = isVector
    }

    /**
     * Keeps the default id and isAdjustOverlayToBottom false, but the caller picks a non-null
     * focus preset.
     */
    constructor(titleString: String?, subTitleRes: Int, contentRes: Int, overlayRes: Int, focusPoint: FocusPoint, isVector: Boolean) {

        this.titleString = titleString
        this.subTitleRes = subTitleRes
        this.contentRes = contentRes
        this.overlayRes = overlayRes
        this.focusPoints = focusPoint
        this.isVector = isVector
    }


    fun getTitleString(): String? {
        return titleString
    }

    fun getSubTitleRes(): Int {
        return subTitleRes
    }

    fun getContentRes(): Int {
        return contentRes
    }

    fun getOverlayRes(): Int {
        return overlayRes
    }

    fun isAdjustOverlayToBottom(): Boolean {
        return isAdjustOverlayToBottom
    }

    fun getId(): String {
        return id
    }

    /**
     * Returns null when no preset is stored, which happens through the full constructor or a
     * parcel whose presence marker was 0.
     */
    fun getFocusPoint(): PointF? {
        return focusPoints?.getFocusPoint()
    }

    fun isVector() = isVector


    /**
     * Write order is id, title, three resource ints, overlay flag as 0 or 1, focus presence marker
     * with the enum name, then vector flag. The preset is stored by constant name, so renaming a
     * constant makes valueOf throw IllegalArgumentException on read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(titleString)

        out.writeInt(subTitleRes)
        out.writeInt(contentRes)
        out.writeInt(overlayRes)
        out.writeInt(if (isAdjustOverlayToBottom) 1 else 0)
        // The marker tells the reader whether an enum name string follows, since a null preset
        // writes nothing else.
        if (focusPoints != null) {
            out.writeInt(1)
            out.writeString(focusPoints!!.name)
        } else {
            out.writeInt(0)
        }
        out.writeInt(if (isVector) 1 else 0)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SlideShowModel) return false

        if (id != other.id) return false
        if (titleString != other.titleString) return false
        if (subTitleRes != other.subTitleRes) return false
        if (contentRes != other.contentRes) return false
        if (overlayRes != other.overlayRes) return false
        if (isAdjustOverlayToBottom != other.isAdjustOverlayToBottom) return false
        if (focusPoints != other.focusPoints) return false
        if (isVector != other.isVector) return false

        return true
    }

    /**
     * Folds the fields in the same order equals checks them, multiplying by 31 at each step; null
     * title or preset adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (titleString?.hashCode() ?: 0)
        result = 31 * result + subTitleRes
        result = 31 * result + contentRes
        result = 31 * result + overlayRes
        result = 31 * result + (if (isAdjustOverlayToBottom) 1 else 0)
        result = 31 * result + (focusPoints?.hashCode() ?: 0)
        result = 31 * result + (if (isVector) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SlideShowModel(id=$id, titleString=$titleString, subTitleRes=$subTitleRes, contentRes=$contentRes, overlayRes=$overlayRes, isAdjustOverlayToBottom=$isAdjustOverlayToBottom, focusPoints=$focusPoints, isVector=$isVector)"
    }


    /**
     * Mirrors writeToParcel step by step; id is forced non-null, so a null string at that position
     * throws NullPointerException.
     */
    private constructor(source: Parcel) {
        this.id = source.readString()!!
        titleString = source.readString()


        subTitleRes = source.readInt()
        contentRes = source.readInt()
        overlayRes = source.readInt()

        isAdjustOverlayToBottom = source.readInt() != 0

        // With a 0 marker no name is read and focusPoints stays null.
        if (source.readInt() != 0) {
            focusPoints = FocusPoint.valueOf(source.readString()!!)
        }
        isVector = source.readInt() != 0
    }

    /**
     * Rebuilds models from parcels through the private constructor; newArray returns an array of
     * nulls of the requested size.
     */
    class Creator : Parcelable.Creator<SlideShowModel> {
        override fun createFromParcel(parcel: Parcel): SlideShowModel {
            return SlideShowModel(parcel)
        }

        override fun newArray(size: Int): Array<SlideShowModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {


        @JvmField
        val CREATOR: Parcelable.Creator<SlideShowModel> = Creator()


    }
}
