package com.evberio.android.app.billing.data.membership;

import Y7.b_2;
import Y7.f_2;
import Y7.t_2;

import com.evberio.android.app.billing.data.membership.model.MembershipSummaryResponse;
import com.evberio.android.app.billing.data.membership.model.PaymentHistoryItemResponse;

import e7.a_2;
import e7.y_2;

import java.util.List;

public interface MembershipService {
    @f_2("v4/memberships/summary")
    y_2<MembershipSummaryResponse> fetchMembershipSummary(@t_2("expand") String expand);

    @f_2("v4/memberships")
    y_2<List<PaymentHistoryItemResponse>> fetchPaymentHistory();

    /**
     * The password is sent as a query parameter of this request.
     */
    @b_2("v4/memberships/recurring")
    a_2 cancelSubscription(@t_2("password") String password);

    /**
     * Calls fetchMembershipSummary, using the default value for every argument whose bit is set in defaultsMask.
     */
    static y_2 fetchMembershipSummary$default(MembershipService membershipService, String expand, int defaultsMask, Object superCallMarker) {
        // A non-null marker always throws; only direct calls may use defaults.
        if (superCallMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMembershipSummary");
        }
        // Bit 0 replaces the caller's expand value with this fixed path.
        if ((defaultsMask & 1) != 0) {
            expand = "current_or_last_membership.gifting_user";
        }
        return membershipService.fetchMembershipSummary(expand);
    }
}
