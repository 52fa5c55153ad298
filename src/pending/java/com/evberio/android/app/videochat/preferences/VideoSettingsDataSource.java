package com.evberio.android.app.videochat.preferences;

import com.evberio.android.app.videochat.models.VideoChatSettingsRequest;
import com.evberio.android.app.videochat.models.VideoChatSettingsResponse;

import z8.y_2;

public interface VideoSettingsDataSource {

    y_2<VideoChatSettingsResponse> fetchVideoChatSettings();

    /**
     * Returns the same response type as the fetch, so one result path can handle both.
     */
    y_2<VideoChatSettingsResponse> editVideoChatSettings(VideoChatSettingsRequest videoChatSettingsRequest);
}
