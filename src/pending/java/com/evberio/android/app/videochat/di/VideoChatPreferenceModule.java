/*
 * Declares an empty interface with no members.
 */
package com.evberio.android.app.videochat.di;

public interface VideoChatPreferenceModule {}
