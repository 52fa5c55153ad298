package com.evberio.android.app.payment;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.BackendCommand;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.payment.model.Product;
import com.evberio.android.app.payment.provider.ActivityProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import app.core.support.Navigator2;
import timber.log.Timber;

/**
 * The product list screen's presenter. It loads the Plus offers of the store
 * (GET v4/payment/appstore/google/offers, the endpoint of the billing), hands them to the screen
 * and starts the purchase of a chosen product in the billing screen, whose result closes the list.
 */
public class PaymentProductPresenter {

    private static final String LOG_TAG = "PaymentProductPresenter";
    static final int REQUEST_PURCHASE = 4711;

    private final ActivityProvider activityProvider;
    private final TrackingSource source;
    private final boolean canBuySubscriptions;
    private PaymentProductListView view;

    @Inject
    public PaymentProductPresenter(ActivityProvider activityProvider, TrackingSource source,
                                   @Named("CAN_BUY_SUBSCRIPTIONS") boolean canBuySubscriptions) {
        this.activityProvider = activityProvider;
        this.source = source;
        this.canBuySubscriptions = canBuySubscriptions;
    }

    /** The screen is ready: its toolbar and product list are set up. */
    public void attachView(PaymentProductListView view) {
        this.view = view;
        view.setUpToolbar();
        view.setUpRecyclerView();
    }

    /** Loads the offers; subscriptions are offered only when the screen was opened for them. */
    public void loadProducts() {
        BackendCommand command = new BackendCommand(BackendCommand.REQUEST_METHOD.GET,
                "payment/appstore/google/offers?recurring=" + canBuySubscriptions, (String) null);
        CommandExecutor.getInstance().execute(command, new ResponseCallback<String>() {
            @Override
            public void onSuccess(BusinessRequest<?> request, String result) {
                onOffersLoaded(result);
            }

            @Override
            public void onError(BusinessRequest<?> request, Throwable t) {
                if (view != null) {
                    view.hideProgress();
                    view.showError(t, R.string.error_unknown_internal);
                }
            }
        });
    }

    private void onOffersLoaded(String json) {
        if (view == null) {
            return;
        }
        view.hideProgress();
        List<Product> products;
        try {
            products = parseProducts(json);
        } catch (JSONException | RuntimeException e) {
            view.showError(e, R.string.error_unknown_internal);
            return;
        }
        view.onProductsLoaded(products, null);
        for (Product product : products) {
            if (product.hasIntroductoryPrice()) {
                view.showIntroductoryPriceNote();
                break;
            }
        }
    }

    /**
     * The offers as the older product model reads them; the server names their details
     * "product", the model "details".
     */
    private static List<Product> parseProducts(String json) throws JSONException {
        JSONArray offers = new JSONArray(json == null ? "[]" : json);
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            if (!offer.has("details") && offer.has("product")) {
                offer.put("details", offer.get("product"));
            }
        }
        Product[] products = new Gson().fromJson(offers.toString(), Product[].class);
        return new ArrayList<>(Arrays.asList(products));
    }

    /** The user chose a product: it is bought in the billing screen. */
    public void onProductSelected(Product product) {
        Activity activity = (Activity) activityProvider.getActivity();
        Intent intent = Navigator2.createBillingIntent(activity, source, product.id);
        activity.startActivityForResult(intent, REQUEST_PURCHASE);
    }

    /** A finished purchase closes the product list. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PURCHASE && resultCode == Activity.RESULT_OK) {
            Activity activity = (Activity) activityProvider.getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /** The user leaves the list without buying. */
    public void onBackPressed() {
        Timber.tag(LOG_TAG).d("Product list closed (source %s)", source);
    }
}
