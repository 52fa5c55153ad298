/*
 * Lists the user's presence states. Each state ties a title string, two drawables and a numeric
 * stateId together, and each is parcelled by its ordinal.
 */
package com.evberio.android.app.authentication.account.data.local.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class OnlineStatus(val title: Int, val icon: Int, val iconSVG: Int, val stateId: Int) : Parcelable {

    ONLINE(R.string.ttl_online, R.drawable.ic_online, R.drawable.ic_online_svg, 1),
    DATE(R.string.ttl_now_online_on_a_date, R.drawable.ic_date, R.drawable.ic_date_svg, 2),
    SEX(R.string.ttl_sex, R.drawable.ic_sex, R.drawable.ic_sex_svg, 3),
    INVISIBLE(R.string.ttl_invisible, R.drawable.ic_incognito_mode, R.drawable.ic_incognito_mode, 4),
    /**
     * OFFLINE has -1 in place of a title resource, so code that looks up the title string has to
     * handle that value.
     */
    OFFLINE(-1, R.drawable.ic_offline, R.drawable.ic_offline, 5);

    companion object {
        /**
         * Null and OFFLINE count as not online, and every other state counts as online, INVISIBLE
         * included.
         */
        fun isOnline(status: OnlineStatus?): Boolean {
            return if (status == null) false else OFFLINE != status
        }

        @JvmField
        val CREATOR: Parcelable.Creator<OnlineStatus> = object : Parcelable.Creator<OnlineStatus> {
            override fun createFromParcel(parcel: Parcel): OnlineStatus {
                // The ordinal from writeToParcel indexes values(), so reordering the constants
                // changes what stored parcels decode to. stateId plays no part here.
                return values()[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<OnlineStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps stateId in a one-element array; for example, SEX gives [3].
     */
    fun getAttrRes(): IntArray {
        return intArrayOf(stateId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.ordinal)
    }
}
