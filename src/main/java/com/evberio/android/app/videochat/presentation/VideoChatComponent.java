/*
 * Dagger component that injects VideoChatActivity's fields from VideoChatModule.
 */
package com.evberio.android.app.videochat.presentation;

import dagger.Component;

@Component(modules = VideoChatModule.class)
public interface VideoChatComponent {
    void inject(VideoChatActivity activity);
}
