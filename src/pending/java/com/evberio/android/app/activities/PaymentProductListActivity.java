/*
 * Product selection screen. It loads products from PaymentProvider (recurring only when
 * EXTRA_RECURRING_ONLY is true) and shows them in two tabbed groups, renewal and one-time, each
 * with at most three fixed slots. showProducts fills the slots through a shared ProductItemBinder
 * and opens the renewal tab when it has at least one product. A click on a slot reads the product
 * stored on that view and starts an order for its id, showing the progress view.
 */
package com.evberio.android.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRProduct;
import com.evberio.android.app.content.provider.PaymentProvider;
import com.evberio.android.app.utils.DateUtils;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.widget.drawable.BackgroundDrawable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaymentProductListActivity extends PRBaseActivity {

    static final String TAG = PaymentProductListActivity.class.getSimpleName();

    View progressView;
    private ProductItemBinder itemBinder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_product_list_activity);
        progressView = findViewById(R.id.api_progress);
        getSupportActionBar().setTitle(R.string.title_payment_product_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.icon_tabbar_myprofile);

        DrawableUtils.setBackground(findViewById(R.id.payment_product_list_activity),
                new BackgroundDrawable(getResources(), R.drawable.bg_productselection));

        // The flag defaults to false, which requests every product.
        PaymentProvider.getInstance().loadProducts(getIntent().getBooleanExtra("EXTRA_RECURRING_ONLY", false), new ProductListCallback(this));

        findViewById(R.id.payment_product_list_button_renewal).setOnClickListener(new RenewalTabClickListener(this));
        findViewById(R.id.payment_product_list_button_onetime).setOnClickListener(new OnetimeTabClickListener(this));
    }

    private void showProducts(List<PRProduct> products) {
        // With null or no products, the container and tab buttons stay as the layout defines them.
        if (products == null || products.size() == 0)
            return;

        findViewById(R.id.payment_product_container).setVisibility(View.VISIBLE);
        findViewById(R.id.payment_product_list_buttons).setVisibility(View.VISIBLE);
        ProductClickListener clickListener = new ProductClickListener();
        //bind extracted first-3 onetime/renewal products to views
        ViewGroup renewalGroup = (ViewGroup) findViewById(R.id.payment_product_list_renewal);
        ViewGroup onetimeGroup = (ViewGroup) findViewById(R.id.payment_product_list_onetime);
        // The counts start at -1, so the pre-increment gives slot index 0 first, and the check
        // against 2 allows indexes 0, 1 and 2. With five recurring products, only the first three
        // in list order are shown.
        int renewalCount = -1;
        int onetimeCount = -1;
        for (PRProduct product : products) {
            if (product.recurring && renewalCount < 2) {//NOTE: show only 3 items in UI
                addProductToGroup(renewalGroup, ++renewalCount, product, clickListener);
            } else if (!product.recurring && onetimeCount < 2) {//NOTE: show only 3 items in UI
                addProductToGroup(onetimeGroup, ++onetimeCount, product, clickListener);
            }
        }
        // renewalCount stays -1 only when no recurring product was added; the one-time tab is then
        // selected.
        if (renewalCount > -1) {
            selectGroup(PRODUCT_GROUP.RENEWAL);
        } else {
            selectGroup(PRODUCT_GROUP.ONE_TIME);
        }
    }

    private void addProductToGroup(ViewGroup group, int index, PRProduct product, ProductClickListener clickListener) {
        // The group's empty placeholder is hidden as soon as any product is added to it.
        group.findViewById(R.id.payment_product_list_empty).setVisibility(View.GONE);
        View itemView = group.findViewById(R.id.payment_product_list);
        itemView.setVisibility(View.VISIBLE);
        // A slot is the index-th child of the group's list; an index with no child view is skipped
        // without error.
        itemView = ((ViewGroup) itemView).getChildAt(index);
        if (itemView != null) {
            // Created on first use and reused for every slot after that.
            if(itemBinder == null) {
                itemBinder = new ProductItemBinder(this);
            }
            itemBinder.bind(itemView, product);
            itemView.setOnClickListener(clickListener);
            itemView.setVisibility(View.VISIBLE);
        }
    }

    private class ProductItemBinder {
        private final Context context;

        public ProductItemBinder(Context ctxt) throws IllegalArgumentException {
            if (ctxt == null) {
                throw new IllegalArgumentException("Context must not be null!");
            }
            context = ctxt;
        }

        public void bind(View view, PRProduct product) {
            // The product is stored as the view's tag so ProductClickListener can read it back on
            // click.
            view.setTag(product);
            // Any non-empty offerEndDate marks the product as a promotion, which changes colours,
            // the price background, and shows time left and discount.
            boolean promotion = !TextUtils.isEmpty(product.offerEndDate);
            // Integer division: a quantity of 90 gives 3 periods, 45 gives 1 and 20 gives 0; the
            // period label is hidden only when the result is exactly 1.
            int periods = product.quantity / 30;
            TextView periodView = (TextView) view.findViewById(R.id.payment_product_list_item_period);
            periodView.setVisibility(periods == 1 ? View.GONE : View.VISIBLE);
            periodView.setTextColor(promotion ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.white));

            TextView durationView = (TextView) view.findViewById(R.id.payment_product_list_item_duration);
            durationView.setText(context.getString(R.string.payment_product_list_days, product.quantity));

            TextView priceView = (TextView) view.findViewById(R.id.payment_product_list_item_price);
            // The calculated price is in hundredths, so 499 becomes 4.99 for display.
            double amount = PaymentProvider.calculatePrice(product.price, product.priceValue, periods) / 100.0;
            priceView.setText(context.getString(R.string.payment_product_list_price, amount));
            priceView.setTextColor(promotion ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.white));

            if (promotion) {
                ImageView priceBg = (ImageView) view.findViewById(R.id.payment_product_list_item_price_bg);
                priceBg.setImageResource(R.drawable.bt_price_offer);

                Date exp = DateUtils.parseDate(product.offerEndDate);
                Date now = Calendar.getInstance().getTime();
                // Hours are truncated toward zero: 50 hours left shows 2 days (50 / 24), and
                // anything under one hour gives 0, which is shown as 1 hour.
                int hours = (int) ((exp.getTime() - now.getTime()) / 3600000);
                TextView daysLeftView = (TextView) view.findViewById(R.id.payment_product_list_item_days_left);
                if (hours < 24) {
                    daysLeftView.setText(context.getString(R.string.payment_product_list_hours_left, hours == 0 ? 1 : hours));
                } else {
                    int days = hours / 24;
                    daysLeftView.setText(context.getString(R.string.payment_product_list_days_left, days));
                }
                (view.findViewById(R.id.payment_product_list_item_days_left)).setVisibility(View.VISIBLE);

                TextView discountView = (TextView) view.findViewById(R.id.payment_product_list_item_discount);
                // The value is the negative ratio in percent: a price of 1000 and a priceValue of
                // 250 give -25.0.
                discountView.setText(context.getString(R.string.payment_product_list_discount, -100.0F * product.priceValue / product.price));
                view.findViewById(R.id.payment_product_list_item_discount).setVisibility(View.VISIBLE);
            } else {
                ImageView priceBg = (ImageView) view.findViewById(R.id.payment_product_list_item_price_bg);
                priceBg.setImageResource(R.drawable.bt_price_normal);
            }
        }
    }

    /**
     * Shows one group and hides the other, swaps the tab strip background, and makes the selected
     * tab's text white and the other gray.
     */
    private void selectGroup(PRODUCT_GROUP group) {
        View rView = findViewById(R.id.payment_product_list_renewal);
        View oView = findViewById(R.id.payment_product_list_onetime);
        View bView = findViewById(R.id.payment_product_list_buttons);
        TextView rTextView = (TextView) findViewById(R.id.payment_product_list_button_renewal);
        TextView oTextView = (TextView) findViewById(R.id.payment_product_list_button_onetime);
        if (PRODUCT_GROUP.RENEWAL.equals(group)) {
            rView.setVisibility(View.VISIBLE);
            oView.setVisibility(View.GONE);
            bView.setBackgroundResource(R.drawable.tab_automatic);
            rTextView.setTextColor(getResources().getColor(R.color.white));
            oTextView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            rView.setVisibility(View.GONE);
            oView.setVisibility(View.VISIBLE);
            bView.setBackgroundResource(R.drawable.tab_onetime);
            rTextView.setTextColor(getResources().getColor(R.color.gray));
            oTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    class ProductClickListener implements View.OnClickListener {

        private ProductClickListener() {}

        @Override
        public void onClick(View view) {
            // Slots that were never bound have no tag, so clicks on them are ignored, as are
            // products with an empty id.
            PRProduct product = (PRProduct) view.getTag();
            if (product != null) {
                String productId = product.productId;
                if (!TextUtils.isEmpty(productId)) {
                    loadProduct(productId);
                }
            }
        }

        /// Start to order the selected product.
        private void loadProduct(String productId) {
            // The progress view is shown before the order request, and ProductClickCallback
            // receives its result.
            progressView.setVisibility(View.VISIBLE);

            PaymentProvider.getInstance().orderProduct(productId, new ProductClickCallback(this));
        }
    }

    enum PRODUCT_GROUP {
        RENEWAL,
        ONE_TIME
    }
}
