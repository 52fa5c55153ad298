/*
 * Shows purchasable products in a RecyclerView with one row layout. setProducts replaces the whole
 * list and redraws every row. Each bind passes the row's product together with two values computed
 * over the full list, whether any product is discounted and the best price per unit, so every row
 * can be shown against the others. A tap is passed on through the OnProductSelectedListener given
 * to the constructor, which each ProductViewHolder receives when it is created.
 */
package com.evberio.android.app.billing.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.ProductDom
import app.util.extensions.getBestPricePerUnit
import app.util.extensions.hasAnyDiscounted
import app.product.view.ProductView
import app.product.view.ProductViewHolder

class ProductAdapter(private val onProductSelectedListener: OnProductSelectedListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnProductSelectedListener {
        fun onProductSelected(product: ProductDom)
    }

    private var products: List<ProductDom> = mutableListOf()

    /**
     * Stores the caller's list reference as is and rebinds every row; there is no diffing, so a
     * changed list needs another call here to refresh.
     */
    fun setProducts(products: List<ProductDom>) {
        this.products = products
        notifyDataSetChanged()
    }

    override fun getItemCount() = products.size

    /**
     * Only one row type exists, so 0 is the only value onCreateViewHolder accepts.
     */
    override fun getItemViewType(position: Int) = 0

    /**
     * hasAnyDiscounted and getBestPricePerUnit run over the whole list on every bind, so binding a
     * screen of n rows scans the list about 2n times; the cast throws if a holder is not a
     * ProductView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProductView).bind(
            product = products[position],
            hasAnyDiscounts = products.hasAnyDiscounted(),
            bestPricePerUnit = products.getBestPricePerUnit()
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> {
                ProductViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_purchase_product, parent, false),
                    onProductSelectedListener
                )
            }
            else -> throw IllegalArgumentException("${ProductAdapter::class.java.simpleName}: Unknown ViewType: $viewType")
        }

    companion object
}
