package com.evberio.android.app.billing.data.billing;

import Y7.f_2;
import Y7.o_2;
import Y7.s_2;
import Y7.t_2;

import com.evberio.android.app.billing.data.billing.model.ProductResponse;
import com.evberio.android.app.billing.data.billing.model.ProductType;
import com.evberio.android.app.billing.data.billing.model.PurchaseRequest;

import e7.y_2;

import java.util.List;

public interface BillingService {
    @f_2("v4/payment/offers")
    y_2<List<ProductResponse>> fetchUncutOffers(@t_2("product_types[0]") String productType, @t_2("recurring") Boolean recurring);

    @f_2("v4/payment/appstore/google/offers")
    y_2<List<ProductResponse>> fetchPlaystoreOffers(@t_2("recurring") Boolean recurring);

    @o_2("v4/payment/appstore/google/purchases")
    e7.a_2 postPlaystorePurchase(@Y7.a_2 PurchaseRequest purchaseRequest);

    /**
     * offerId fills the path segment rather than a query parameter.
     */
    @f_2("v4/payment/web-url/{offerId}")
    y_2<String> getPayNlRedirectUrl(@s_2("offerId") String offerId);

    /**
     * Calls fetchUncutOffers, using the default value for every argument whose bit is set in defaultsMask.
     */
    static y_2 fetchUncutOffers$default(BillingService billingService, String productType, Boolean recurring, int defaultsMask, Object superCallMarker) {
        // A non-null marker means a super call, which always throws; defaults work only for direct
        // calls.
        if (superCallMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchUncutOffers");
        }
        // Bit 0 replaces productType with the name of ProductType.PLUS.
        if ((defaultsMask & 1) != 0) {
            productType = ProductType.PLUS.name();
        }
        // Bit 1 forces recurring to true; a mask of 3 replaces both arguments.
        if ((defaultsMask & 2) != 0) {
            recurring = true;
        }
        return billingService.fetchUncutOffers(productType, recurring);
    }
}
