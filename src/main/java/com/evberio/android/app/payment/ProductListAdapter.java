/*
 * Rows are bound from a private copy of the offers and the current subscription, which
 * updateProducts replaces in one step and clear empties. A row is marked as current when its id
 * equals the current subscription's id. A tap hands the row's product to ProductActionCallback,
 * which buys it through the presenter.
 */
package com.evberio.android.app.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evberio.android.app.R;
import com.evberio.android.app.payment.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the product list, one per offer with its name and price; the current subscription is marked, a tap goes to the callback.
 */
class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    /**
     * Only used as the context for inflating rows.
     */
    private final PaymentProductListActivity activity;
    private final ProductActionCallback callback;
    /**
     * Holding its own list means later changes to the caller's list do not reach the rows until
     * updateProducts is called again.
     */
    private final List<Product> products = new ArrayList<>();
    private Product currentSubscription;

    ProductListAdapter(PaymentProductPresenter presenter, PaymentProductListActivity activity,
                       ProductActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Replaces every row, so notifyDataSetChanged redraws the whole list rather than single items.
     */
    void updateProducts(List<Product> products, Product currentSubscription) {
        this.products.clear();
        this.products.addAll(products);
        this.currentSubscription = currentSubscription;
        notifyDataSetChanged();
    }

    void clear() {
        products.clear();
        currentSubscription = null;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.payment_product_list_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        // A product without details or without a name shows its id, and a product without a price
        // string shows an empty price rather than the previous row's text.
        holder.name.setText(product.details != null && product.details.name != null ? product.details.name : product.id);
        holder.price.setText(product.price != null && product.price.hasPriceString() ? product.price.priceString : "");
        // With no current subscription, as the presenter passes, no row is marked.
        boolean current = currentSubscription != null && currentSubscription.id.equals(product.id);
        holder.current.setVisibility(current ? View.VISIBLE : View.GONE);
        // Holders are recycled, so the listener is set on every bind to capture this position's
        // product.
        holder.itemView.setOnClickListener(v -> callback.onProductClicked(product));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks the three views up once per holder instead of on every bind.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final View current;

        ProductViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.payment_product_list_item_name);
            price = itemView.findViewById(R.id.payment_product_list_item_price);
            current = itemView.findViewById(R.id.payment_product_list_item_current);
        }
    }
}
