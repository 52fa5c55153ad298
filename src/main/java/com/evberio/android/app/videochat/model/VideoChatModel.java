package com.evberio.android.app.videochat.model;

/**
 * The video chat switch as the settings screen shows it.
 */
public class VideoChatModel {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
