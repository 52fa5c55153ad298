/*
 * The current or most recent membership as Gson fills it from JSON. Every setter is private, so
 * values come only from deserialization. The two lateinit fields have no default, which means
 * equals, hashCode and toString read them and need the JSON to have supplied them. Equality covers
 * all five fields.
 */
package com.evberio.android.app.billing.data.membership.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.billing.data.billing.model.PlusProvider
import com.evberio.android.app.profile.data.model.ProfileResponse

class LastMembershipResponse {
    /**
     * lateinit: reading this before Gson has set it throws UninitializedPropertyAccessException.
     */
    @SerializedName("end_date")
    lateinit var endDate: String
        private set

    @SerializedName("will_renew")
    var isWillRenew: Boolean = false
        private set

    /**
     * Private with no getter, so outside code cannot read it, yet it still takes part in equals,
     * hashCode and toString.
     */
    @SerializedName("is_subscription")
    private var isSubscription: Boolean = false

    @SerializedName("provider")
    lateinit var provider: PlusProvider
        private set

    @SerializedName("gifting_user")
    var giftingUser: ProfileResponse? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LastMembershipResponse) return false

        if (endDate != other.endDate) return false
        if (isWillRenew != other.isWillRenew) return false
        if (isSubscription != other.isSubscription) return false
        if (provider != other.provider) return false
        if (giftingUser != other.giftingUser) return false

        return true
    }

    /**
     * A null gifting user adds 0, so two responses without a gifter can hash equally.
     */
    override fun hashCode(): Int {
        var result = endDate.hashCode()
        result = 31 * result + isWillRenew.hashCode()
        result = 31 * result + isSubscription.hashCode()
        result = 31 * result + provider.hashCode()
        result = 31 * result + (giftingUser?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LastMembershipResponse(endDate=$endDate, willRenew=$isWillRenew, isSubscription=$isSubscription, provider=$provider, giftingUser=$giftingUser)"
    }
}
