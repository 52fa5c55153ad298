/*
 * PaymentProductPresenter calls setUpToolbar and setUpRecyclerView when it attaches the screen.
 * Once the offers load it calls hideProgress, then onProductsLoaded with no current subscription,
 * then showIntroductoryPriceNote at most once. A failed load or parse ends in hideProgress and
 * showError.
 */
package com.evberio.android.app.payment;

import com.evberio.android.app.content.model.SlideShowModel;
import com.evberio.android.app.payment.model.Product;

import java.util.List;

/**
 * The product list screen as its presenter ({@link PaymentProductPresenter}) sees it.
 */
public interface PaymentProductListView {

    void onSlideShowReady(List<SlideShowModel> slideShowList, int startPosition);

    void setUpRecyclerView();

    void setUpToolbar();

    void onProductsLoaded(List<Product> products, Product currentSubscription);

    void hideProducts();

    void hideNote();

    void showIntroductoryPriceNote();

    void showError(Throwable error, int resId);

    void showErrorMessage(int resId);

    void showProgress();

    void hideProgress();
}
