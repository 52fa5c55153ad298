/*
 * Pairs a presenter, driven by start, dispose and the switch toggle, with a view that shows the
 * switch state or an error.
 */
package com.evberio.android.app.videochat.preferences;

public interface VideoChatPreferenceContract {

    interface Presenter {

        void start();

        void dispose();

        void setVideoChatEnabled(boolean enabled);
    }

    interface View {

        void setVideoChatSwitch(boolean enabled);

        void showError();
    }
}
