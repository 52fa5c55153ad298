/*
 * Declares Retrofit endpoints for the membership summary, the payment history list and cancelling
 * the recurring membership, each returned as an RxJava Single or Completable. The static helper
 * supplies the default expand value when bit 1 of its mask is set, then delegates to
 * fetchMembershipSummary.
 */
package com.evberio.android.app.billing.data.membership;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.DELETE;

import com.evberio.android.app.billing.data.membership.model.MembershipSummaryResponse;
import com.evberio.android.app.billing.data.membership.model.PaymentHistoryItemResponse;


import java.util.List;

public interface MembershipService {
    @GET("v4/memberships/summary")
    Single<MembershipSummaryResponse> fetchMembershipSummary(@Query("expand") String expand);

    @GET("v4/memberships")
    Single<List<PaymentHistoryItemResponse>> fetchPaymentHistory();

    /**
     * The password is sent as a URL query parameter of this DELETE request.
     */
    @DELETE("v4/memberships/recurring")
    Completable cancelSubscription(@Query("password") String password);

    /**
     * Calls fetchMembershipSummary, using the default value for every argument whose bit is set in defaultsMask.
     */
    static Single fetchMembershipSummary$default(MembershipService membershipService, String expand, int defaultsMask, Object superCallMarker) {
        if (superCallMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMembershipSummary");
        }
        // Mask 1 replaces expand with the fixed string, whatever the caller passed. Mask 0 keeps
        // the caller's value; if that value is null, Retrofit leaves expand out of the query.
        if ((defaultsMask & 1) != 0) {
            expand = "current_or_last_membership.gifting_user";
        }
        return membershipService.fetchMembershipSummary(expand);
    }
}
