package com.evberio.android.app.videochat.presentation;

/**
 * Reacts to the video chat settings screen: start fills it, onEnabled takes the user's switch.
 */
public interface VideoChatPreferencePresenter {

    void start();

    void onEnabled(boolean hasVideoChat);
}
