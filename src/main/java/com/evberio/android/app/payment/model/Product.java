/*
 * Holds one purchasable product's data and carries it between Android components through
 * Parcelable. That data covers its details, its current and original price, an availability
 * window, UI hints, and subscription, introductory-offer and trial counters. A product is built
 * with a non-empty id and then filled in field by field. `applyPriceInfo` replaces the price
 * fields from store `PriceInfo`, turning micro-unit amounts into floats. Each nested type writes
 * its fields to a Parcel in a fixed order, and its Parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.evberio.android.app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.content.provider.PriceUtils;
import com.evberio.android.app.payment.iap.PriceInfo;
import com.evberio.android.app.utils.ColumnUtils;

import java.text.NumberFormat;

public class Product implements Parcelable {
    public final String id;
    public Details details;
    public Price price;
    /**
     * Set by `applyPriceInfo` to the regular store price only when an introductory offer exists,
     * and null otherwise; `hasOriginalPrice` reports exactly that null check.
     */
    public Price original_price;
    public AvailabilityPeriod availability_period;
    public UiHints ui_hints;
    public boolean is_subscription;
    /**
     * Zero means no introductory offer; any other value, negative included, makes
     * `hasIntroductoryPrice` return true.
     */
    public int introductoryPriceCycles;
    /**
     * Zero means no trial; any other value makes `hasTrialPeriod` return true.
     */
    public int trialPeriodDays;

    public boolean hasIntroductoryPrice() {
        return introductoryPriceCycles != 0;
    }

    public boolean hasTrialPeriod() {
        return trialPeriodDays != 0;
    }

    public boolean hasOriginalPrice() {
        return original_price != null;
    }

    /**
     * `TextUtils.isEmpty` rejects both null and "", so every product built here has a usable id,
     * and since `id` is final it cannot change afterwards; the Parcel constructor does not run
     * this check.
     */
    public Product(String id) throws IllegalArgumentException {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("Product ID must not be empty!");
        }
        this.id = id;
    }

    /**
     * The standard term depends on the configured store id: 3 months or 90 days when it equals
     * "C", otherwise 12 months or 365 days, and either duration field matching is enough;
     * `details` is dereferenced unchecked, so it must be set first.
     */
    public boolean isStandardDuration() {
        if ("C".equals(EvbeRioApplication.getInstance().getStoreConfig().getStoreId())) {
            return (details.duration_months == 3) || (details.duration_days == 90);
        }
        return (details.duration_months == 12) || (details.duration_days == 365);
    }

    public void applyPriceInfo(PriceInfo priceInfo) {
        // store amounts are given in micro units
        Product.Price price = new Product.Price();
        // The long micros are divided by a float literal, so the result is a float. For example,
        // 4990000 micros give 4.99, and the base and local amounts get the same value.
        price.local_amount = price.amount = priceInfo.getPriceAmountMicros() / 1000000f;
        // An unrecognised or null currency code resolves to EUR through `getCurrencyByName`.
        price.local_currency = price.currency = Product.CURRENCY.getCurrencyByName(priceInfo.getPriceCurrencyCode());
        price.priceString = priceInfo.getPrice();

        // With an offer, the regular price built above becomes `original_price` and a new `Price`
        // holds the offer amount. For example, 9990000 regular micros with 990000 introductory
        // micros give `price` 0.99 and `original_price` 9.99.
        if (priceInfo.getIntroductoryPriceCycles() != 0) {
            // We have an introductory offer, set the regular price as original price of the product
            introductoryPriceCycles = priceInfo.getIntroductoryPriceCycles();
            original_price = price;
            // This reassigns the local variable, which shadows the field; the field only changes
            // at the final assignment below.
            price = new Price();
            price.amount = priceInfo.getIntroductoryPriceAmountMicros() / 1000000f;
            price.local_amount = price.amount;
            price.local_currency = price.currency = Product.CURRENCY.getCurrencyByName(priceInfo.getPriceCurrencyCode());
            price.priceString = priceInfo.getIntroductoryPrice();
        } else {
            // Clearing here means a product refreshed with store data that no longer has an offer
            // does not keep an earlier original price.
            original_price = null;
        }
        // Set to global value
        this.price = price;
    }

    public void setTrialPeriodDays(int days) {
        trialPeriodDays = days;
    }

    /**
     * Names the product kind and its length; the length may be given in days or in months, and
     * `isStandardDuration` accepts either.
     */
    public static class Details implements Parcelable {
        public PRODUCT_TYPE type;
        public String name;
        public int duration_days;
        public int duration_months;
        public String flavor;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields must stay in this order, because the Parcel constructor below reads them
            // positionally.
            dest.writeValue(this.type);
            dest.writeString(this.name);
            dest.writeInt(this.duration_days);
            dest.writeInt(this.duration_months);
            dest.writeString(this.flavor);
        }

        public Details() {
        }

        protected Details(Parcel in) {
            // `readValue` gives back null when null was written, so a missing `type` survives the
            // round trip.
            this.type = (PRODUCT_TYPE) in.readValue(PRODUCT_TYPE.class.getClassLoader());
            this.name = in.readString();
            this.duration_days = in.readInt();
            this.duration_months = in.readInt();
            this.flavor = in.readString();
        }

        public static final Creator<Details> CREATOR = new Creator<Details>() {
            @Override
            public Details createFromParcel(Parcel source) {
                return new Details(source);
            }

            @Override
            public Details[] newArray(int size) {
                return new Details[size];
            }
        };
    }

    public static class Price implements Parcelable {
        public float amount;
        public CURRENCY currency;
        public float local_amount;
        public CURRENCY local_currency;

        public String priceString;

        @Override
        public int describeContents() {
            return 0;
        }

        public Price() {
        }

        public String getCurrencySymbol() {
            // A null currency falls back to the EUR symbol, so this never returns the symbol of a
            // null constant.
            CURRENCY currencyOrDefault = currency != null ? currency : CURRENCY.EUR;
            return currencyOrDefault.getCurrencySymbol();
        }

        /**
         * Formats whatever `PriceUtils.calculatePrice` returns for this amount and month count,
         * with exactly two fraction digits and the separators of the locale `ColumnUtils`
         * supplies. For example, a result of 4.5 prints as 4.50 or 4,50 depending on that locale.
         */
        public String formatAmount(int months) {
            NumberFormat format = NumberFormat.getInstance(ColumnUtils.getLocale());
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            return format.format(PriceUtils.calculatePrice(amount, months));
        }

        public boolean hasPriceString() {
            return !TextUtils.isEmpty(priceString);
        }

        public boolean isPriceStringEmpty() {
            return TextUtils.isEmpty(priceString);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (`amount`, `currency`, `local_amount`, `local_currency`,
            // `priceString`) is mirrored by the Parcel constructor and must stay in step with it.
            dest.writeFloat(this.amount);
            dest.writeValue(this.currency);
            dest.writeFloat(this.local_amount);
            dest.writeValue(this.local_currency);
            dest.writeString(this.priceString);
        }

        protected Price(Parcel in) {
            this.amount = in.readFloat();
            this.currency = (CURRENCY) in.readValue(CURRENCY.class.getClassLoader());
            this.local_amount = in.readFloat();
            this.local_currency = (CURRENCY) in.readValue(CURRENCY.class.getClassLoader());
            this.priceString = in.readString();
        }

        public static final Creator<Price> CREATOR = new Creator<Price>() {
            @Override
            public Price createFromParcel(Parcel source) {
                return new Price(source);
            }

            @Override
            public Price[] newArray(int size) {
                return new Price[size];
            }
        };
    }

    public static class AvailabilityPeriod implements Parcelable {

        public String start;
        public String end;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.start);
            dest.writeString(this.end);
        }

        public AvailabilityPeriod() {
        }

        protected AvailabilityPeriod(Parcel in) {
            this.start = in.readString();
            this.end = in.readString();
        }

        public static final Creator<AvailabilityPeriod> CREATOR = new Creator<AvailabilityPeriod>() {
            @Override
            public AvailabilityPeriod createFromParcel(Parcel source) {
                return new AvailabilityPeriod(source);
            }

            @Override
            public AvailabilityPeriod[] newArray(int size) {
                return new AvailabilityPeriod[size];
            }
        };
    }

    public static class UiHints implements Parcelable {
        public boolean preselected;
        public boolean best_deal;
        public String on_selection_text;
        public String promo_text;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans go out as single bytes, and the reader treats any non-zero byte as true.
            dest.writeByte(this.preselected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.best_deal ? (byte) 1 : (byte) 0);
            dest.writeString(this.on_selection_text);
            dest.writeString(this.promo_text);
        }

        public UiHints() {
        }

        protected UiHints(Parcel in) {
            this.preselected = in.readByte() != 0;
            this.best_deal = in.readByte() != 0;
            this.on_selection_text = in.readString();
            this.promo_text = in.readString();
        }

        public static final Creator<UiHints> CREATOR = new Creator<UiHints>() {
            @Override
            public UiHints createFromParcel(Parcel source) {
                return new UiHints(source);
            }

            @Override
            public UiHints[] newArray(int size) {
                return new UiHints[size];
            }
        };
    }

    public enum PRODUCT_TYPE {
        PLUS,
        DONATION
    }

    /**
     * The constant names double as lookup keys: `getCurrencyByName` compares them against store
     * currency codes, so renaming a constant stops that code from resolving. Each constant carries
     * a display symbol string.
     */
    public enum CURRENCY {
        AED("Dhs"),
        AFN("\u060b"),
        ALL("Lek"),
        AMD("\u0534"),
        ANG("\u0192"),
        AOA("Kz"),
        ARS("$"),
        AUD("$"),
        AWG("Afl"),
        AZN("\u20bc"),
        BAM("KM"),
        BBD("$"),
        BDT("\u09f3"),
        BGN("\u043b\u0432"),
        BHD("\u062f\u0628 "),
        BIF("F.Bu"),
        BMD("BD$"),
        BND("BR$"),
        BOB("Bs"),
        BRL("R$"),
        BSD("$"),
        BTN("Nu"),
        BWP("P"),
        BYR("Br"),
        BZD("BZ$"),
        CAD("$"),
        CDF("FC"),
        CHF("Fr"),
        CLP("$"),
        CNY("\u5143"),
        COP("$"),
        CRC("\u20a1"),
        CUP("$"),
        CVE("$"),
        CZK("K\u010d"),
        DJF("FD"),
        DKK("kr"),
        DOP("$"),
        DZD("\u062c "),
        EGP("\u062c\u0645 "),
        ERN("\u1293\u1255\u134b"),
        ETB("\u1265\u122d"),
        EUR("\u20ac"),
        FJD("FJ$"),
        GBP("\u00a3"),
        GEL("\u10da"),
        GHS("\u20b5"),
        GMD("D"),
        GNF("FG"),
        GTQ("Q"),
        GYD("$"),
        HKD("$"),
        HNL("L"),
        HRK("kn"),
        HTG("G"),
        HUF("Ft"),
        IDR("Rp"),
        ILS("\u20aa"),
        INR("\u20b9"),
        IQD("\u0639\u062f "),
        IRR("\ufdfc"),
        ISK("kr"),
        JMD("$"),
        JOD(" \u062f.\u0627"),
        JPY("\u00a5"),
        KES("KSh"),
        KGS("\u043b\u0432"),
        KHR("\u17db"),
        KMF("CF"),
        KPW("\u20a9"),
        KRW("\u20a9"),
        KWD("\u062f\u0643 "),
        KYD("$"),
        KZT("T"),
        LAK("\u20ad"),
        LBP("\u0644\u0644 "),
        LKR("\u0dbb\u0dd4"),
        LRD("$"),
        LSL("L"),
        LTL("Lt"),
        LYD("\u0644\u062f "),
        MAD("\u062f\u0645 "),
        MDL(""),
        MGA("Ar"),
        MKD("\u0434\u0435\u043d"),
        MMK("K"),
        MNT("\u20ae"),
        MOP("MOP$"),
        MRO("UM"),
        MUR("Rs"),
        MVR("Rf"),
        MWK("MK"),
        MXN("$"),
        MYR("RM"),
        MZN("MT"),
        NAD("$"),
        NGN("\u20a6"),
        NIO("C$"),
        NOK("kr"),
        NPR("Rs"),
        NZD("$"),
        OMR("\u0631\u0639 "),
        PAB("B/."),
        PEN("S/"),
        PGK("K"),
        PHP("\u20b1"),
        PKR("Rs"),
        PLN("z\u0142"),
        PYG("\u20b2"),
        QAR("\u0631\u0642 "),
        RON("L"),
        RSD("\u0420\u0421\u0414"),
        RUB("\u0440\u0443\u0431"),
        RWF("R\u20a3"),
        SAR("\u0631\u0633 "),
        SBD("SI$"),
        SCR("R\u20a8"),
        SDG("\u062c\u0633 "),
        SEK("kr"),
        SGD("$"),
        SLL("Le"),
        SOS("ShSo"),
        SRD("$"),
        STD("Db"),
        SYP("\u0644\u0633 "),
        SZL("L"),
        THB("\u0e3f"),
        TJS("SM"),
        TMT("m"),
        TND("\u062f\u062a"),
        TOP("T$"),
        TRY("TL"),
        TTD("$"),
        TWD("NT$"),
        TZS("x/y"),
        UAH("\u20b4"),
        UGX("USh"),
        USD("$"),
        UYU("$"),
        UZS("\u043b\u0432"),
        VEF("BsF"),
        VND("\u20ab"),
        VUV("VT"),
        WST("WS$"),
        XAF("Fr"),
        XCD("$"),
        XOF("Fr"),
        XPF("Fr"),
        YER("\ufdfc"),
        ZAR("R"),
        ZMW("ZK"),
        ZWL("$"),

        // retired currencies
        DEM("DM");

        private final String mCurrency;

        CURRENCY(String name) {
            mCurrency = name;
        }

        /**
         * Looks up a currency by its code.
         *
         * @param name name of the currency
         * @return the matching {@link com.evberio.android.app.payment.model.Product.CURRENCY},
         * or EUR if none matches
         */
        public static CURRENCY getCurrencyByName(String name) {
            // fallback: Euro
            CURRENCY currency = CURRENCY.EUR;
            // Scans every constant without stopping early. Matching uses `name()` with exact,
            // case-sensitive equality, so "usd" or null yields the EUR fallback.
            for (CURRENCY code : CURRENCY.values()) {
                if (code.name().equals(name)) {
                    currency = code;
                }
            }
            return currency;
        }

        public String getCurrencySymbol() {
            return mCurrency;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Nested objects go through `writeParcelable`, which records null fields and class names,
        // which is why the reader passes class loaders and can get null back.
        dest.writeParcelable(this.details, flags);
        dest.writeParcelable(this.price, flags);
        dest.writeParcelable(this.original_price, flags);
        dest.writeParcelable(this.availability_period, flags);
        dest.writeParcelable(this.ui_hints, flags);
        // Written as 1 or 0 and read back with `== 1`.
        dest.writeInt(this.is_subscription ? 1 : 0);
        dest.writeInt(this.introductoryPriceCycles);
        dest.writeInt(this.trialPeriodDays);
    }

    /**
     * Reads in exactly the order `writeToParcel` wrote and skips the empty-id check of the public
     * constructor.
     */
    protected Product(Parcel in) {
        this.id = in.readString();
        this.details = in.readParcelable(Details.class.getClassLoader());
        this.price = in.readParcelable(Price.class.getClassLoader());
        this.original_price = in.readParcelable(Price.class.getClassLoader());
        this.availability_period = in.readParcelable(AvailabilityPeriod.class.getClassLoader());
        this.ui_hints = in.readParcelable(UiHints.class.getClassLoader());
        this.is_subscription = in.readInt() == 1;
        this.introductoryPriceCycles = in.readInt();
        this.trialPeriodDays = in.readInt();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
