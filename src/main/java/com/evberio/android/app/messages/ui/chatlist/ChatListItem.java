/*
 * Holds one chat list row: a profile, a message, pinned, online and blocked flags, and the row's
 * position within a list of the given size. It is immutable once built. Equality and hashing drive
 * how rows are compared.
 */
package com.evberio.android.app.messages.ui.chatlist;

import timber.log.Timber;

import com.evberio.android.app.messages.data.model.MessageDom;
import com.evberio.android.app.profile.data.model.ProfileDom;

public class ChatListItem {

    private final ProfileDom profile;
    private final MessageDom message;
    private final boolean isPinned;
    private final int position; // list position
    private final int size; //list size
    private final boolean isOnline;
    private final boolean isBlocked;

    public ChatListItem(ProfileDom profile,
                        MessageDom message,
                        boolean isPinned,
                        int position,
                        int size,
                        boolean isOnline,
                        boolean isBlocked) {
        this.profile = profile;
        this.message = message;
        this.isPinned = isPinned;
        this.position = position;
        this.size = size;
        this.isOnline = isOnline;
        this.isBlocked = isBlocked;
    }

    public ProfileDom getProfile() {
        return profile;
    }

    /**
     * Parses the profile's string id. A non-numeric, null or out-of-range id throws
     * NumberFormatException here, which is logged and turned into -1. Example: "42" gives 42;
     * "abc" gives -1.
     */
    public int getProfileId() {
        try {
            return Integer.valueOf(profile.getId());
        } catch (NumberFormatException exception) {
            Timber.tag(ChatListItem.class.getSimpleName()).e(exception, "Cannot transform ID");
            return -1;
        }
    }

    public MessageDom getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean equals(Object obj) {

        // Only message, position and the online flag are compared, so rows that differ just in
        // profile, pinned, blocked or size count as equal.
        return obj instanceof ChatListItem
                && message.equals(((ChatListItem) obj).getMessage())
                && position == ((ChatListItem) obj).position
                && isOnline == ((ChatListItem) obj).isOnline;
    }

    @Override
    public int hashCode() {
        // Combines the parsed profile id (or -1) with the message hash; the sum may overflow and
        // wrap, which is harmless for a hash.
        return getProfileId() + getMessage().hashCode();
    }

    public boolean isPinned() {
        return isPinned;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isBlocked() {
        return isBlocked;
    }
}
