/*
 * Reads and edits the video chat settings asynchronously; each operation returns an RxJava Single
 * that emits one settings response or an error.
 */
package com.evberio.android.app.videochat.preferences;

import com.evberio.android.app.videochat.models.VideoChatSettingsRequest;
import com.evberio.android.app.videochat.models.VideoChatSettingsResponse;

import io.reactivex.rxjava3.core.Single;

public interface VideoSettingsDataSource {

    Single<VideoChatSettingsResponse> fetchVideoChatSettings();

    Single<VideoChatSettingsResponse> editVideoChatSettings(VideoChatSettingsRequest videoChatSettingsRequest);
}
