/*
 * Declares three error constants that carry no data or behaviour.
 */
package com.evberio.android.app.network.api;

public enum PrErrorCode {
    TOO_MANY_REQUESTS, AUTH_FEATURE_OFFLINE, RESOURCE_ALREADY_EXISTS
}
