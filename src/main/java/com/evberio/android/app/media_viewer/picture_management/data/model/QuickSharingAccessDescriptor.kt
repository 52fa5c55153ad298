/*
 * Holds one album-sharing access record and makes it Parcelable so it can be passed through a
 * Parcel. writeToParcel and CREATOR.createFromParcel work as a pair: they write and read the
 * fields in one fixed order, and the nullable status and limits each get an int presence flag
 * first. equals and hashCode cover every field, so two descriptors match only when all values are
 * equal, including the limits list compared element by element.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.core.data.limits.remote.model.LimitsResponse

/**
 * Every field has a default, so callers can pass only the values they know by name.
 * computeExpirationMillis adds duration to the accessed time as minutes.
 */
class QuickSharingAccessDescriptor constructor(
    val owner: String? = null,
    val accessor: String? = null,
    val album: String? = null,
    val date_created: String? = null,
    val date_requested: String? = null,
    val date_granted: String? = null,
    val date_accessed: String? = null,
    val duration: Int = 0,
    val status: ALBUM_SHARING_ACCESS_STATUS? = null,
    val request_waiting_time: Int = 1440,
    val limits: List<LimitsResponse>? = null,
) : Parcelable {
    enum class ALBUM_SHARING_ACCESS_STATUS {
        REQUESTED,
        GRANTED,
        REVOKED,
        EXPIRED,
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(owner)
        dest.writeString(accessor)
        dest.writeString(album)
        dest.writeString(date_created)
        dest.writeString(date_requested)
        dest.writeString(date_granted)
        dest.writeString(date_accessed)
        dest.writeInt(duration)
        // Status is written as a flag followed by the constant's name. A 0 flag means null, and no
        // string follows it.
        status?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
        dest.writeInt(request_waiting_time)
        // A null list writes only 0, while an empty list writes 1 and then size 0, so the reader
        // can tell null from empty.
        if (limits == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(limits.size)
            for (response in limits) {
                // Each element writes itself here and is read back by LimitsResponse.CREATOR in
                // createFromParcel, so both sides must consume the same fields in the same order.
                response.writeToParcel(dest, flags)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is QuickSharingAccessDescriptor) return false

        if (owner != other.owner) return false
        if (accessor != other.accessor) return false
        if (album != other.album) return false
        if (date_created != other.date_created) return false
        if (date_requested != other.date_requested) return false
        if (date_granted != other.date_granted) return false
        if (date_accessed != other.date_accessed) return false
        if (duration != other.duration) return false
        if (status != other.status) return false
        if (request_waiting_time != other.request_waiting_time) return false
        if (limits != other.limits) return false

        return true
    }

    /**
     * Folds the same fields that equals compares, using the multiplier 31 and treating null as 0,
     * so equal descriptors always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = owner?.hashCode() ?: 0
        result = 31 * result + (accessor?.hashCode() ?: 0)
        result = 31 * result + (album?.hashCode() ?: 0)
        result = 31 * result + (date_created?.hashCode() ?: 0)
        result = 31 * result + (date_requested?.hashCode() ?: 0)
        result = 31 * result + (date_granted?.hashCode() ?: 0)
        result = 31 * result + (date_accessed?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + request_waiting_time.hashCode()
        result = 31 * result + (limits?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QuickSharingAccessDescriptor(owner=$owner, accessor=$accessor, album=$album, " +
            "date_created=$date_created, date_requested=$date_requested, date_granted=$date_granted, " +
            "date_accessed=$date_accessed, duration=$duration, status=$status, " +
            "request_waiting_time=$request_waiting_time, limits=$limits)"
    }

    companion object CREATOR : Parcelable.Creator<QuickSharingAccessDescriptor> {
        override fun createFromParcel(parcel: Parcel): QuickSharingAccessDescriptor {
            // Arguments are read by position in exactly the order writeToParcel wrote them, and
            // reordering either side shifts every later value. valueOf throws if the stored name
            // no longer matches an enum constant.
            return QuickSharingAccessDescriptor(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else ALBUM_SHARING_ACCESS_STATUS.valueOf(parcel.readString()!!),
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<LimitsResponse>(size)
                    for (i in 0 until size) {
                        list.add(LimitsResponse.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        /**
         * Parcelable.Creator requires this to build typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<QuickSharingAccessDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
