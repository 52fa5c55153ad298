package com.evberio.android.app.business.commands;

import android.net.Uri;

/**
 * The commands of the Plus subscription.
 */
public final class SubscriptionCommands {

    private SubscriptionCommands() {
    }

    /**
     * Cancels the recurring membership (v4/memberships/recurring); the password confirms it.
     */
    public static BackendCommand cancelSubscription(String password) {
        return new BackendCommand(BackendCommand.REQUEST_METHOD.DELETE,
                "memberships/recurring?password=" + Uri.encode(password), (String) null);
    }
}
