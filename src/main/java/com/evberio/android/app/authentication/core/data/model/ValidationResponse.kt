/*
 * Parcels API validation errors by hand as a presence flag, a count, then each error;
 * createFromParcel reads that same sequence, so both must change together.
 */
package com.evberio.android.app.authentication.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ValidationResponse (
    @SerializedName("errors")
    val errors: List<ApiValidationError>?
) : Parcelable {

    /**
     * A null list and an empty list both count as empty.
     */
    fun isEmpty(): Boolean = errors == null || errors.isEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 0 marks a null list, so reading it back yields null rather than an empty list.
        if (errors == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeInt(errors.size)
        for (i in errors.indices) {
            errors[i].writeToParcel(dest, flags)
        }
    }


    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ValidationResponse> {
        override fun createFromParcel(parcel: Parcel): ValidationResponse {
            var errors: MutableList<ApiValidationError>? = null
            // Any nonzero flag means a list follows; for example, flag 1 and length 2 read two
            // errors.
            if (parcel.readInt() != 0) {
                errors = ArrayList()
                val length = parcel.readInt()
                for (i in 0 until length) {
                    errors.add(ApiValidationError.createFromParcel(parcel))
                }
            }
            return ValidationResponse(errors)
        }

        override fun newArray(size: Int): Array<ValidationResponse?>  = arrayOfNulls(size)
    }
}
