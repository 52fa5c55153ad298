package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.store.ViewSettingsStore;
import com.evberio.android.app.videochat.model.VideoChatModel;

/**
 * Shows the stored video chat switch and stores each change the user makes.
 */
public class VideoChatPreferencePresenterImpl implements VideoChatPreferencePresenter {

    private final VideoChatPreferenceView view;
    private final ViewSettingsStore settingsStore;
    private final VideoChatModel model;

    public VideoChatPreferencePresenterImpl(VideoChatPreferenceView view, ViewSettingsStore settingsStore, VideoChatModel model) {
        this.view = view;
        this.settingsStore = settingsStore;
        this.model = model;
    }

    @Override
    public void start() {
        model.setEnabled(settingsStore.isVideoChatEnabled());
        view.showAllowAllTitle();
        view.setVideoChatEnabled(model.isEnabled());
    }

    @Override
    public void onEnabled(boolean hasVideoChat) {
        // Setting the switch from start() reports the same value back; only a change is stored.
        if (hasVideoChat != model.isEnabled()) {
            model.setEnabled(hasVideoChat);
            settingsStore.setVideoChatEnabled(hasVideoChat);
        }
    }
}
