/*
 * Declares membership calls: cancelling the recurring subscription with the password, fetching the
 * membership summary with an expand list, and listing payment history.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.billing.model.MembershipSummaryResponse;
import com.evberio.android.app.billing.model.PaymentHistoryItemResponse;

import j7.b_2;
import j7.f_2;
import j7.t_2;

import java.util.List;

import r6.a_2;
import r6.y_2;

public interface MembershipService {
    @b_2("v4/memberships/recurring")
    a_2 cancelSubscription(@t_2("password") String password);

    @f_2("v4/memberships/summary")
    y_2<MembershipSummaryResponse> fetchMembershipSummary(@t_2("expand") String expand);

    @f_2("v4/memberships")
    y_2<List<PaymentHistoryItemResponse>> fetchPaymentHistory();

    // Uses the default expand value when bit 1 of mask is set.
    public static y_2 fetchMembershipSummary$default(MembershipService membershipService, String expand, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMembershipSummary");
        }
        // Example: mask 1 requests current_or_last_membership.gifting_user; mask 0 passes the
        // caller's expand through, even when it is null.
        if ((mask & 1) != 0) {
            expand = "current_or_last_membership.gifting_user";
        }
        return membershipService.fetchMembershipSummary(expand);
    }
}
