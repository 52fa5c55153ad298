/*
 * Builds VideoSettingsRepository objects for injection, fetching the service and the preferences
 * from stored providers on each get call.
 */
package com.evberio.android.app.videochat.preferences;

import com.evberio.android.app.content.UserPreferences;
import com.evberio.android.app.network.api.services.VideoChatService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoSettingsRepository_Factory implements Factory<VideoSettingsRepository> {
    private Provider<UserPreferences> userPreferencesProvider;
    private Provider<VideoChatService> videoChatServiceProvider;

    public VideoSettingsRepository_Factory(Provider<UserPreferences> userPreferencesProvider, Provider<VideoChatService> videoChatServiceProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.videoChatServiceProvider = videoChatServiceProvider;
    }

    /**
     * Parameters run service first, then preferences, the reverse of the factory constructor; get
     * swaps the providers to match.
     */
    public static VideoSettingsRepository newInstance(VideoChatService videoChatService, UserPreferences userPreferences) {
        return new VideoSettingsRepository(videoChatService, userPreferences);
    }

    /**
     * Returns a fresh repository every time; no instance is cached here.
     */
    @Override
    public VideoSettingsRepository get() {
        return newInstance(this.videoChatServiceProvider.get(), this.userPreferencesProvider.get());
    }
}
