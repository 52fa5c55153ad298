/*
 * Represents a missed-call attachment that carries no data beyond its type. toJson emits only the
 * type key, and parceling writes nothing, so the CREATOR builds a fresh instance through the
 * private Parcel constructor, which reads nothing.
 */
package com.evberio.android.app.content.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class PRAttachmentMissedCall() : PRAttachment {

    override fun toJson(): JSONObject {
        val json = JSONObject()

        json.put("type", type.toString())

        return json
    }

    override fun getType(): PRAttachment.Type {
        return PRAttachment.Type.MISSED_CALL
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // No state to write
    }

    /**
     * Consumes no bytes, matching the empty writeToParcel; reading anything here would shift every
     * later read from the same parcel.
     */
    private constructor(parcel: Parcel) : this()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PRAttachmentMissedCall> = object : Parcelable.Creator<PRAttachmentMissedCall> {
            override fun createFromParcel(parcel: Parcel): PRAttachmentMissedCall {
                return PRAttachmentMissedCall(parcel)
            }

            override fun newArray(size: Int): Array<PRAttachmentMissedCall?> {
                return arrayOfNulls(size)
            }
        }
    }

}
