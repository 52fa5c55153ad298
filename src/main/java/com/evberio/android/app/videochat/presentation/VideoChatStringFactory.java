/*
 * Turns call states into user-facing text: resource ids for the calling label and hangup reasons,
 * and resolved strings for errors through the held Context. Hangup reasons not listed in the
 * switch go through ErrorType, so both lookups share getErrorResId and its fallback.
 */
package com.evberio.android.app.videochat.presentation;

import android.content.Context;

import com.evberio.android.app.R;
import com.evberio.android.app.videochat.client.ErrorType;
import com.evberio.android.app.videochat.client.HangupReason;

public class VideoChatStringFactory {
    private final Context mContext;

    public VideoChatStringFactory(Context context) {
        mContext = context;
    }

    public int getCallingInfoResId(boolean isIncoming) {
        return isIncoming ? R.string.videochat_calling_info_incoming : R.string.videochat_calling_info;
    }

    public String getErrorMessage(ErrorType errorType) {
        int errorResourceId = getErrorResId(errorType);
        return mContext.getString(errorResourceId);
    }

    /**
     * Returns -1 for no answer and ring timeout to mark that no message applies; -1 is not a valid
     * resource id, so callers must check before resolving it. Busy and do-not-disturb share one
     * string.
     */
    public int getHangupMessageResId(HangupReason reason) {
        switch (reason) {
            case USER_ENDED_CALL:
                return R.string.videochat_call_ended;
            case USER_IS_BUSY:
                return R.string.videochat_user_busy;
            case DO_NOT_DISTURB_MODE:
                return R.string.videochat_user_busy;
            case REJECT:
                return R.string.videochat_call_declined;
            case IN_ANOTHER_CALL:
                return R.string.videochat_user_in_another_call;
            case NO_ANSWER:
                return -1;
            case RING_TIMEOUT:
                return -1;
            default:
                // The reason's enum name is turned into an ErrorType and then into that type's
                // error string.
                return getErrorResId(ErrorType.getErrorForString(reason.name()));
        }
    }

    /**
     * Any error type not listed falls back to the unknown-ended string.
     */
    public int getErrorResId(ErrorType errorType) {
        switch (errorType) {
            case MISSING_PERMISSIONS:
                return R.string.videochat_permission_missing;
            case INCOMPATIBLE_VERSIONS:
                return R.string.videochat_version_incompatible;
            case ERROR:
                return R.string.videochat_call_error;
            case CONNECTION_FAILED:
                return R.string.videochat_connection_failed;
            case SERVICE_UNAVAILABLE:
                return R.string.videochat_not_available;
            default:
                return R.string.videochat_call_ended_unknown;
        }
    }

}
