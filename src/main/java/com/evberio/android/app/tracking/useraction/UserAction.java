/*
 * Defines the user actions the app tracks, grouped by feature area (profile, plus products, chat,
 * sign-up, login, in-app payments, ads, likes, update downloads, search, tabs and more), and a
 * helper that wraps one action in an Intent. The intent's action string and extra key are both
 * built from the enum's simple name, so any receiver must match INTENT_ACTION_NAME and read
 * EXTRA_USER_ACTION. Each constant travels as a Serializable extra, because Java enums implement
 * Serializable.
 */
package com.evberio.android.app.tracking.useraction;

import android.content.Intent;

public enum UserAction {
    /**
     * Profile actions
     */
    PROFILE_HIDE_VISIT,

    /**
     * Plus actions
     */
    PLUS_PRODUCT_SELECTED,
    PLUS_PRODUCT_PAGE_OPENED,
    PLUS_PRODUCT_PAGE_EXITED,

    SIGNUP_SCREEN,
    CHAT_GRANTED_QS,
    CHAT_PHOTO_FROM_ALBUM,
    CHAT_PHOTO_FROM_CAMERA,
    CHAT_PHOTO_FROM_GALLERY,
    CHAT_SENT_LOCATION,


    /**
     * Sign up
     */
    SIGNUP_FORM,

    /**
     * Login
     */
    LOGIN_FORM,
    LOGIN_INSTANT,
    LOGIN_AUTO_RELOGIN,
    LOGIN_USER_SELECTION,
    LOGIN_SUCCESS,
    LOGIN_FAIL,
    LOGIN_FACEBOOK,

    /**
     * Payments
     */
    IAP_CONSUMING_PURCHASE,
    IAP_PURCHASE_CONSUMED,
    IAP_PURCHASE_CONSUMPTION_FAILED,
    IAP_PURCHASE_FAILED,
    IAP_PURCHASE_REGISTERED,
    IAP_PURCHASE_REGISTRATION_FAILED,
    IAP_PURCHASE_SUCCEEDED,
    IAP_REGISTERING_PURCHASE,
    IAP_REGISTERING_UNCONSUMED_PURCHASE,

    ADS_FAILED,

    NATIVE_AD_CLICK,
    NATIVE_AD_IMPRESSION,

    SET_USER_PROPERTY,

    PL_ADD_LIKE,
    PL_LIKE_LIST,
    PL_REMOVE_LIKE,
    PL_PUSH_RECEIVED,
    PL_PUSH_OPENED,

    UPDATE_MANAGER_DOWNLOAD_STARTED,
    UPDATE_MANAGER_DOWNLOAD_SUCCESS,
    UPDATE_MANAGER_DOWNLOAD_FAILED,

    VIDEO_CHAT,

    RADAR_DISPLAY_SETTINGS,
    SEARCH_FOR_USERNAME,
    SEARCH_FOR_HASHTAG,
    SEARCH_FOR_TEXT,
    STATS_INTERVIEW,

    RADAR_TAB_CLICKED,
    VISIT_TAB_CLICKED,
    MESSENGER_TAB_CLICKED,
    TRAVEL_TAB_CLICKED,
    SETTINGS_TAB,

    TRAVEL,
    HOME,
    VISITORS,
    DISCOVER,

    PLACES_API_TRIGGER,

    DB_MIGRATION;

    /**
     * user actions receiver request
     */
    public static final String INTENT_ACTION_NAME = UserAction.class.getSimpleName()+".intent_action_name";

    /**
     * Intent extra with receiver action user for request receiver
     */
    public static final String EXTRA_USER_ACTION = UserAction.class.getSimpleName()+".user_action";

    /**
     * The action string evaluates to "UserAction.intent_action_name", and the extra key to
     * "UserAction.user_action". The constant is stored through putExtra(String, Serializable), so
     * a receiver reads it back with getSerializableExtra and casts it to UserAction.
     */
    public static Intent createDataIntent(UserAction userAction) {
        Intent intent = new Intent(INTENT_ACTION_NAME);
        intent.putExtra(EXTRA_USER_ACTION, userAction);
        return intent;
    }
}
