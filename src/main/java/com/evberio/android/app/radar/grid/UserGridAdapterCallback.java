package com.evberio.android.app.radar.grid;

import com.evberio.android.app.talvotia.core.data.model.RadarItem;

/**
 * Callback for user actions on radar grid items
 */
public interface UserGridAdapterCallback {
    /**
     * Actions are compared as plain ints, so each value must stay distinct and equal to its
     * Companion copy.
     */
    int USER_ACTION_ADD = 3;
    int USER_ACTION_BUY_PLUS = 5;
    int USER_ACTION_CHAT = 1;
    int USER_ACTION_CLOSE_DISPLAY_SETTINGS_BANNER = 8;
    int USER_ACTION_FOOTPRINT = 2;
    int USER_ACTION_ITEM_CLICK = 6;
    int USER_ACTION_OPEN_DISPLAY_SETTINGS = 7;
    int USER_ACTION_VIEW = 0;
    /**
     * Always refers to the single instance created in Companion.
     */
    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * The companion object implements the constants for this interface
     */
    final class Companion {
        /**
         * User states a view action on {@link com.evberio.android.app.radar.model.RadarUserItem}.
         */
        public static final int USER_ACTION_VIEW = 0;
        /**
         * User states a chat action on {@link com.evberio.android.app.radar.model.RadarUserItem}.
         */
        public static final int USER_ACTION_CHAT = 1;
        /**
         * User states a footprint action on {@link com.evberio.android.app.radar.model.RadarUserItem}.
         */
        public static final int USER_ACTION_FOOTPRINT = 2;
        /**
         * User states an add action on {@link com.evberio.android.app.radar.model.RadarUserItem}.
         */
        public static final int USER_ACTION_ADD = 3;
        /**
         * User states a buy plus action
         */
        public static final int USER_ACTION_BUY_PLUS = 5;

        /**
         * User states an onClick action on the item
         */
        public static final int USER_ACTION_ITEM_CLICK = 6;
        /**
         * User opens the display settings
         */
        public static final int USER_ACTION_OPEN_DISPLAY_SETTINGS = 7;
        /**
         * User closes the display settings banner
         */
        public static final int USER_ACTION_CLOSE_DISPLAY_SETTINGS_BANNER = 8;

        static final Companion $$INSTANCE = new Companion();

        /**
         * Private constructor keeps $$INSTANCE the only Companion.
         */
        private Companion() {}
    }

    /**
     * Called after a user interacts with an item's callback
     */
    void onUserAction(RadarItem item, int action);
}
