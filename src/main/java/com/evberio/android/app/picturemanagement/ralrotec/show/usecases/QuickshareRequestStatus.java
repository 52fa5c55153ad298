/*
 * Names the three outcomes of a quickshare request: success, an exceeded limit, or an error.
 */
package com.evberio.android.app.picturemanagement.ralrotec.show.usecases;

public enum QuickshareRequestStatus {
    QUICKSHARE_SUCCESS,
    QUICKSHARE_LIMIT_EXCEEDED,
    QUICKSHARE_ERROR
}
