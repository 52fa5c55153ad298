package com.evberio.android.app.videochat.presentation;

/**
 * onCreate builds this with a VideoChatModule and must call inject before using presenter.
 */
public interface VideoChatComponent {
    void inject(VideoChatActivity activity);
}
