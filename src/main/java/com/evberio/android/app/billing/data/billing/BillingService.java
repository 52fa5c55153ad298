/*
 * Declares Retrofit endpoints for payment offers, for posting a Google Play purchase and for
 * fetching a web payment redirect URL, each returned as an RxJava Single or Completable. The
 * static helper fills in Kotlin-style default arguments chosen by a bit mask, then delegates to
 * the interface method.
 */
package com.evberio.android.app.billing.data.billing;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

import com.evberio.android.app.billing.data.billing.model.ProductResponse;
import com.evberio.android.app.billing.data.billing.model.ProductType;
import com.evberio.android.app.billing.data.billing.model.PurchaseRequest;


import java.util.List;

public interface BillingService {
    /**
     * The product type is sent as the indexed query parameter product_types[0]. Retrofit leaves
     * out any query parameter whose value is null.
     */
    @GET("v4/payment/offers")
    Single<List<ProductResponse>> fetchUncutOffers(@Query("product_types[0]") String productType, @Query("recurring") Boolean recurring);

    @GET("v4/payment/appstore/google/offers")
    Single<List<ProductResponse>> fetchPlaystoreOffers(@Query("recurring") Boolean recurring);

    @POST("v4/payment/appstore/google/purchases")
    Completable postPlaystorePurchase(@Body PurchaseRequest purchaseRequest);

    /**
     * The offer ID is substituted into the URL path, which Retrofit URL-encodes by default.
     */
    @GET("v4/payment/web-url/{offerId}")
    Single<String> getPayNlRedirectUrl(@Path("offerId") String offerId);

    /**
     * Calls fetchUncutOffers, using the default value for every argument whose bit is set in defaultsMask.
     */
    static Single fetchUncutOffers$default(BillingService billingService, String productType, Boolean recurring, int defaultsMask, Object superCallMarker) {
        // A non-null marker signals a super call, which this helper rejects before reading the
        // mask.
        if (superCallMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchUncutOffers");
        }
        // Bit 1 selects the product-type default and bit 2 the recurring default. For example,
        // mask 3 calls fetchUncutOffers("PLUS", true), mask 1 keeps the caller's recurring value,
        // and mask 0 passes both arguments through unchanged.
        if ((defaultsMask & 1) != 0) {
            productType = ProductType.PLUS.name();
        }
        if ((defaultsMask & 2) != 0) {
            recurring = true;
        }
        return billingService.fetchUncutOffers(productType, recurring);
    }
}
