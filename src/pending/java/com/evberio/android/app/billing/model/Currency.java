/*
 * Maps currency codes, given by the constant names, to the symbols or short labels returned by
 * getCurrencyName. The entries list is built once at class load from values(), so its order is
 * declaration order.
 */
package com.evberio.android.app.billing.model;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

public enum Currency {
    AED("Dhs"),
    AFN("؋"),
    ALL("Lek"),
    AMD("Դ"),
    ANG("ƒ"),
    AOA("Kz"),
    ARS("$"),
    AUD("$"),
    AWG("Afl"),
    AZN("₼"),
    BAM("KM"),
    BBD("$"),
    BDT("৳"),
    BGN("лв"),
    BHD("دب "),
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
    CNY("元"),
    COP("$"),
    CRC("₡"),
    CUP("$"),
    CVE("$"),
    CZK("Kč"),
    DJF("FD"),
    DKK("kr"),
    DOP("$"),
    DZD("ج "),
    EGP("جم "),
    ERN("ናቕፋ"),
    ETB("ብር"),
    EUR("€"),
    FJD("FJ$"),
    GBP("£"),
    GEL("ლ"),
    GHS("₵"),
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
    ILS("₪"),
    INR("₹"),
    IQD("عد "),
    IRR("﷼"),
    ISK("kr"),
    JMD("$"),
    JOD(" د.ا"),
    JPY("¥"),
    KES("KSh"),
    KGS("лв"),
    KHR("៛"),
    KMF("CF"),
    KPW("₩"),
    KRW("₩"),
    KWD("دك "),
    KYD("$"),
    KZT("T"),
    LAK("₭"),
    LBP("لل "),
    LKR("රු"),
    LRD("$"),
    LSL("L"),
    LTL("Lt"),
    LYD("لد "),
    MAD("دم "),
    MDL(""),
    MGA("Ar"),
    MKD("ден"),
    MMK("K"),
    MNT("₮"),
    MOP("MOP$"),
    MRO("UM"),
    MUR("Rs"),
    MVR("Rf"),
    MWK("MK"),
    MXN("$"),
    MYR("RM"),
    MZN("MT"),
    NAD("$"),
    NGN("₦"),
    NIO("C$"),
    NOK("kr"),
    NPR("Rs"),
    NZD("$"),
    OMR("رع "),
    PAB("B/."),
    PEN("S/"),
    PGK("K"),
    PHP("₱"),
    PKR("Rs"),
    PLN("zł"),
    PYG("₲"),
    QAR("رق "),
    RON("L"),
    RSD("РСД"),
    RUB("руб"),
    RWF("R₣"),
    SAR("رس "),
    SBD("SI$"),
    SCR("R₨"),
    SDG("جس "),
    SEK("kr"),
    SGD("$"),
    SLL("Le"),
    SOS("ShSo"),
    SRD("$"),
    STD("Db"),
    SYP("لس "),
    SZL("L"),
    THB("฿"),
    TJS("SM"),
    TMT("m"),
    TND("دت"),
    TOP("T$"),
    TRY("TL"),
    TTD("$"),
    TWD("NT$"),
    TZS("x/y"),
    UAH("₴"),
    UGX("USh"),
    USD("$"),
    UYU("$"),
    UZS("лв"),
    VEF("BsF"),
    VND("₫"),
    VUV("VT"),
    WST("WS$"),
    XAF("Fr"),
    XCD("$"),
    XOF("Fr"),
    XPF("Fr"),
    YER("﷼"),
    ZAR("R"),
    ZMW("ZK"),
    ZWL("$"),
    /**
     * DEM comes after ZWL, so it sits last in values() and getEntries() instead of in alphabetical
     * position.
     */
    DEM("DM")

    ;

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Many constants share a label, for example the plain dollar sign on ARS, AUD, CAD, USD and
     * others, and kr on DKK, ISK, NOK and SEK, so a label cannot be used to look up a single
     * currency.
     */
    private final String currencyName;

    Currency(final String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * Each call returns the same list instance that was created when the class loaded.
     */
    public static EnumEntryList<Currency> getEntries() {
        return $ENTRIES;
    }

    public final String getCurrencyName() {
        return currencyName;
    }
}
