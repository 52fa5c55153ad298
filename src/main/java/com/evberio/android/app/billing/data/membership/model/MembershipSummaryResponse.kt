/*
 * The membership summary as Gson reads it from JSON, with every setter private so only
 * deserialization fills it. It nests the last membership as a LastMembershipResponse, which may be
 * null. totalEndDate is private and lateinit, with no getter, so outside code cannot read it, but
 * equals, hashCode and toString all read it.
 */
package com.evberio.android.app.billing.data.membership.model

import com.google.gson.annotations.SerializedName

class MembershipSummaryResponse {
    /**
     * Null when the JSON has no current or last membership.
     */
    @SerializedName("current_or_last_membership")
    var lastMembership: LastMembershipResponse? = null
        private set

    @SerializedName("has_pending_membership")
    var hasPendingMembership: Boolean = false
        private set

    /**
     * lateinit: if the JSON lacks total_end_date, any equals, hashCode or toString call throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("total_end_date")
    private lateinit var totalEndDate: String

    @SerializedName("allows_buying")
    var isAllowsBuying: Boolean = false
        private set

    @SerializedName("can_manage_subscription")
    var isCanManageSubscription: Boolean = false
        private set

    @SerializedName("manageable_subscription_sku")
    var manageableSubscriptionSku: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MembershipSummaryResponse) return false

        if (lastMembership != other.lastMembership) return false
        if (hasPendingMembership != other.hasPendingMembership) return false
        if (totalEndDate != other.totalEndDate) return false
        if (isAllowsBuying != other.isAllowsBuying) return false
        if (isCanManageSubscription != other.isCanManageSubscription) return false
        if (manageableSubscriptionSku != other.manageableSubscriptionSku) return false

        return true
    }

    /**
     * Starts from the nested membership's hash, or 0 when it is null, then folds in the other five
     * fields in equals order.
     */
    override fun hashCode(): Int {
        var result = lastMembership?.hashCode() ?: 0
        result = 31 * result + hasPendingMembership.hashCode()
        result = 31 * result + totalEndDate.hashCode()
        result = 31 * result + isAllowsBuying.hashCode()
        result = 31 * result + isCanManageSubscription.hashCode()
        result = 31 * result + (manageableSubscriptionSku?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MembershipSummaryResponse(lastMembership=$lastMembership, hasPendingMembership=$hasPendingMembership, totalEndDate=$totalEndDate, allowsBuying=$isAllowsBuying, canManageSubscription=$isCanManageSubscription, manageableSubscriptionSku=$manageableSubscriptionSku)"
    }
}
