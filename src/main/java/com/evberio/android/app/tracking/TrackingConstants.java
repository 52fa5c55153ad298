package com.evberio.android.app.tracking;

public final class TrackingConstants {

    /**
     * Use this Enum to determine where your user came from if you want to send
     * that information to our tracking providers.
     */
    public enum SOURCE {
        /**
         * The attribute string, not the constant name, is what gets reported. For example, SETTINGS
         * reports "cta_default". Changing a string changes the reported value; renaming a constant
         * does not.
         */
        SETTINGS("cta_default"),
        HIDE_VISIT("cta_hideVisitButton"),
        HIDE_ADS("cta_hideAds"),
        QUICKSHARE("cta_quickShare"),
        EASY_SEARCH("cta_easyFilterView"),
        XXX_PIC("cta_xxxPic"),
        PAYMENT_HISTORY("cta_paymentHistory"),
        MESSAGE("cta_message"),
        BIG_GRID("cta_grid"),
        PICTURE_EXCEEDED("cta_uploadPicture"),
        CONTACTS_EXCEEDED("cta_saveContact"),
        INVISIBLE_STATUS("cta_statusInvisible"),
        TRAVEL("cta_travel"),
        VISITORS("cta_visitors"),
        SAVE_PHRASES("cta_savePhrases"),
        LIST("cta_listview");

        private final String sourceAttribute;

        SOURCE(String sourceAttribute) {
            this.sourceAttribute = sourceAttribute;
        }

        public String getSourceAttribute() {
            return sourceAttribute;
        }
    }
}
