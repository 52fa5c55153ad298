package app.product.view

import com.evberio.android.app.billing.data.billing.model.ProductDom

/**
 * Decides what a product row shows; selected is true when any product of the list is discounted,
 * refUnitPrice is the monthly price the savings are measured against.
 */
interface ProductPresenter {
    fun bind(product: ProductDom, selected: Boolean, refUnitPrice: Float)
}
