/*
 * Converts a membership summary response into its domain model, copying the top-level flags
 * directly and flattening the nullable last membership into separate fields.
 */
package com.evberio.android.app.billing.data.membership.model

import com.evberio.android.app.profile.data.model.toDom

/**
 * If lastMembership is null, its provider, end date and gifter become null, and the renewal flag
 * falls back to false.
 */
fun MembershipSummaryResponse.toMembershipSummaryDom() = MembershipSummaryDom(
    hasPendingMembership = hasPendingMembership,
    isAllowsBuying = isAllowsBuying,
    isCanManageSubscription = isCanManageSubscription,
    manageableSubscriptionSku = manageableSubscriptionSku,
    lastMembershipProvider = lastMembership?.provider,
    lastMembershipEndDate = lastMembership?.endDate,
    gifter = lastMembership?.giftingUser?.toDom(),
    isLastMembershipWillRenew = lastMembership?.isWillRenew ?: false
)
