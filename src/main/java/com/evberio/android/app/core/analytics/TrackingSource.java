/*
 * Places in the app where a call to action was triggered, each constant carrying the string
 * reported as its tracking source.
 */
package com.evberio.android.app.core.analytics;

public enum TrackingSource {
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
    /**
     * Carries the same source string as RADAR_SCROLL, so the string alone cannot tell these two
     * constants apart.
     */
    UNLIMITED_RADAR("cta_unlimitedRadar"),
    BLOCK_EXCEEDED("cta_block"),
    ADD_CONTACT_EXCEEDED("cta_saveContact"),
    ACCEPT_CONTACT_EXCEEDED("cta_acceptContact");

    TrackingSource(String source) {
        this.source = source;
    }

    private final String source;

    public final String getSource() {
        return this.source;
    }
}
