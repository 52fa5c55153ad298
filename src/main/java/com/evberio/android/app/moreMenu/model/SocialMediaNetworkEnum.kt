/*
 * Lists the supported social networks, each with its icon drawable, and lets them be written into
 * a Parcel.
 */
package com.evberio.android.app.moreMenu.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class SocialMediaNetworkEnum(val icon: Int) : Parcelable {
    INSTAGRAM(R.drawable.ic_instagram_0),
    TWITTER(R.drawable.ic_twitter),
    TIKTOK(R.drawable.ic_tiktok),
    FACEBOOK(R.drawable.ic_fb),
    YOUTUBE(R.drawable.ic_youtube);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is stored, so the parcelled value depends on the declaration order
        // above.
        dest.writeInt(ordinal)
    }
}
