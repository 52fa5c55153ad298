/*
 * Describes one product of type PLUS or DONATION, keyed by a final id, with mutable title, price,
 * currency, quantity and subscription flag.
 */
package com.evberio.android.app.content.model;

import android.text.TextUtils;

public class PRProduct {

	public static enum PRODUCT_TYPE {
		PLUS, DONATION
	}

	public final String productId;
	public String productTitle;
	public String productDescription;
	public float price;
	public float priceValue;
	public String currency;

	public boolean subscribed;
	public int quantity;
	public PRODUCT_TYPE type;

	public PRProduct(String productId) throws IllegalArgumentException {
		// TextUtils.isEmpty rejects both null and "".
		if (TextUtils.isEmpty(productId)) {
			throw new IllegalArgumentException("Product ID must not be empty!");
		} else {
			this.productId = productId;
		}
	}
}
