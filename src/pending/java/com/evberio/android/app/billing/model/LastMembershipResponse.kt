/*
 * Gson-mapped state of the user's most recent membership, held in mutable fields; unlike the
 * sibling models it is not Parcelable.
 */
package com.evberio.android.app.billing.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.dataremote.profile.ProfileResponse

data class LastMembershipResponse(
    @SerializedName("end_date")
    var endDate: String,
    @SerializedName("will_renew")
    var willRenew: Boolean,
    @SerializedName("is_subscription")
    var isSubscription: Boolean,
    @SerializedName("provider")
    var provider: PlusProvider,
    @SerializedName("gifting_user")
    var giftingUser: ProfileResponse?
)
