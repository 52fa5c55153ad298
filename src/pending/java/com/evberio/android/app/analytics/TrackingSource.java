/*
 * Names the screens or actions that lead a user to an offer, each with the tracking label returned
 * by getSource. The entries list is built once from values(), in declaration order.
 */
package com.evberio.android.app.analytics;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

/**
 * All Tracking Sources
 */
public enum TrackingSource {
    /**
     * RADAR_SCROLL and UNLIMITED_RADAR carry the same label, so the label alone cannot tell these
     * two constants apart.
     */
    RADAR_SCROLL("cta_unlimitedRadar"),
    UNKNOWN("cta_unknown"),
    SETTINGS("cta_default"),
    HIDE_VISIT("cta_hideVisitButton"),
    HIDE_ADS("cta_hideAds"),
    QUICKSHARE("cta_quickShare"),
    EASY_SEARCH("cta_easyFilterView"),
    TOO_HOT_PICTURE("cta_xxxPic"),
    PAYMENT_HISTORY("cta_paymentHistory"),
    MESSAGE("cta_message"),
    BIG_GRID("cta_grid"),
    PICTURE_EXCEEDED("cta_uploadPicture"),
    INVISIBLE_STATUS("cta_statusInvisible"),
    TRAVEL("cta_travel"),
    VISITORS("cta_visitors"),
    SAVE_PHRASES("cta_savePhrases"),
    LIST("cta_listview"),
    UNLIMITED_RADAR("cta_unlimitedRadar"),
    BLOCK_EXCEEDED("cta_block"),
    ADD_CONTACT_EXCEEDED("cta_saveContact"),
    ACCEPT_CONTACT_EXCEEDED("cta_acceptContact");

    private static final EnumEntryList ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Fixed for each constant by the constructor and never changed afterwards.
     */
    private final String source;

    private TrackingSource(String source) {
        this.source = source;
    }

    public static EnumEntryList<TrackingSource> getEntries() {
        return ENTRIES;
    }

    public final String getSource() {
        return source;
    }
}
