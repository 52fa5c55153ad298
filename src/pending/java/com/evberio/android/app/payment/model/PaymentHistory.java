/*
 * Holds the data for one past payment: its amount, an optional discount, its type, status and
 * cause, dates kept as plain strings, and subscription flags. The nested `Price` and `Discount`
 * reuse `Product.CURRENCY` but are separate from `Product.Price`, with no local amount or price
 * string and no Parcelable support. All fields are public and mutable, and nothing checks them.
 */
package com.evberio.android.app.payment.model;

public class PaymentHistory {
    public Price price;
    public Discount discount;
    public PAYMENT_TYPE type;
    public PAYMENT_STATUS status;
    public PAYMENT_CAUSE cause;
    public String creation_date;
    public String start_date;
    public String end_date;
    public String cancellation_date;
    public String voucher;
    public String product_id;
    public int duration;
    public boolean is_subscription;
    public boolean is_recurring_enabled;
    public String payment_reference;

    public static class Price {
        public Product.CURRENCY currency;
        public float amount;
    }

    public static class Discount {
        public Product.CURRENCY currency;
        public float amount;
        public boolean once_only;
    }

    public enum PAYMENT_TYPE {
        PLUS,
        DONATION
    }

    public enum PAYMENT_STATUS {
        PENDING,
        RUNNING,
        CONSUMED,
        CANCELLED
    }

    public enum PAYMENT_CAUSE {
        ADMIN,
        CAMPAIGN,
        MIGRATION,
        PAYMENT,
        APP_STORE,
        VOUCHER,
        COMPENSATION,
        REFERRAL,
        GIFT,
        UNKNOWN
    }
}
