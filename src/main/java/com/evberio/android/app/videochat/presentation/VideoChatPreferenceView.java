package com.evberio.android.app.videochat.presentation;

/**
 * The video chat settings screen as its presenter drives it.
 */
public interface VideoChatPreferenceView {

    void showAllowAllTitle();

    void setVideoChatEnabled(boolean hasVideoChat);
}
