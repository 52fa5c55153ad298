/*
 * Maps the integer view types used by the radar list to named holder types. The factory and
 * RadarItem models use these entries to choose a layout and holder.
 */
package com.evberio.android.app.talvotia.core.ui.viewholders

/**
 * All possible view holder types
 *
 * @param viewType internal type to connect the enum with the radar view types
 */
enum class UserListViewHolderType(val viewType: Int) {
    /**
     * Fallback for any unmatched int. The codes have gaps: 26 to 28 and 32 are unused, so
     * getViewHolderType(26) returns VIEW_TYPE_UNKNOWN.
     */
    VIEW_TYPE_UNKNOWN(9),
    VIEW_TYPE_GRID_SMALL(10),
    VIEW_TYPE_GRID_BIG(11),
    VIEW_TYPE_CONTACT(12),
    VIEW_TYPE_CONTACT_HEADER(13),
    VIEW_TYPE_PROMO_CONTAINER(14),
    VIEW_TYPE_CONTACTS_LANE(15),
    VIEW_TYPE_DISTANCE_LANE(16),
    VIEW_TYPE_CALVOTO(17),
    VIEW_TYPE_ONLINE_LANE(18),
    VIEW_TYPE_NEWEST_LANE(19),
    VIEW_TYPE_BLOG_CONTAINER(20),
    VIEW_TYPE_TRAVELLERS_LANE(21),
    VIEW_TYPE_POPULAR_LANE(22),
    VIEW_TYPE_SKELETON_LIST(23),
    VIEW_TYPE_SKELETON_GRID(24),
    VIEW_TYPE_USER_LIST(25),
    VIEW_TYPE_EMPTY(29),
    VIEW_TYPE_BLOG_POST(30),
    VIEW_TYPE_PREVIEW_BANNER(31),
    VIEW_TYPE_BED_BREAKFAST(33),
    VIEW_TYPE_SPARTACUS_BLOG(34),
    VIEW_TYPE_SPARTACUS_BLOG_CONTAINER(35),
    VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER(36),
    VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER(37),
    VIEW_TYPE_PLUS_UNLIMITED_RADAR_BANNER(38);

    companion object {
        @JvmStatic
        fun getViewHolderType(viewType: Int) =
            values().firstOrNull { it.viewType == viewType } ?: VIEW_TYPE_UNKNOWN
    }
}
