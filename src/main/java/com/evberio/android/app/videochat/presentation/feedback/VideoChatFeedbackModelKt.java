/*
 * Compile-time constants for the video chat feedback code: two numeric custom field identifiers, a
 * topic code, and three string tags named for the start, success and failure of a request.
 */
package com.evberio.android.app.videochat.presentation.feedback;

public final class VideoChatFeedbackModelKt {
    public static final long CUSTOM_FIELD_PROFILE_ID = 24949782;
    public static final long CUSTOM_FIELD_PROFILE_NAME = 24846001;
    public static final String FEEDBACK_TOPIC_CODE = "VIDA";
    public static final String REQUEST_FAILURE = "failure";
    public static final String REQUEST_SUCCESS = "success";
    public static final String START_REQUEST = "start";
}
