/*
 * Declares the billing calls: listing store and site offers, getting a payment redirect URL for
 * one offer, and reporting a store purchase. fetchUncutOffers$default fills productType and
 * recurring from mask before it delegates.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.billing.model.ProductResponse;
import com.evberio.android.app.billing.model.PurchaseRequest;

import j7.f_2;
import j7.o_2;
import j7.s_2;
import j7.t_2;

import java.util.List;

import r6.a_2;
import r6.y_2;

public interface BillingService {
    @f_2("v4/payment/appstore/google/offers")
    y_2<List<ProductResponse>> fetchPlaystoreOffers(@t_2("recurring") Boolean recurring);

    /**
     * The product type goes out under the single indexed key product_types[0], so each call asks
     * for one type only.
     */
    @f_2("v4/payment/offers")
    y_2<List<ProductResponse>> fetchUncutOffers(@t_2("product_types[0]") String productType, @t_2("recurring") Boolean recurring);

    @f_2("v4/payment/web-url/{offerId}")
    y_2<String> getPayNlRedirectUrl(@s_2("offerId") String offerId);

    @o_2("v4/payment/appstore/google/purchases")
    a_2 postPlaystorePurchase(@j7.a_2 PurchaseRequest purchaseRequest);

    // Fills in the defaults of every parameter whose bit is set in mask.
    public static y_2 fetchUncutOffers$default(BillingService billingService, String productType, Boolean recurring, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchUncutOffers");
        }
        // Example: mask 3 with both arguments null calls fetchUncutOffers("PLUS", Boolean.TRUE);
        // mask 1 keeps the caller's recurring, which may still be null.
        if ((mask & 1) != 0) {
            productType = "PLUS";
        }
        if ((mask & 2) != 0) {
            recurring = Boolean.TRUE;
        }
        return billingService.fetchUncutOffers(productType, recurring);
    }
}
