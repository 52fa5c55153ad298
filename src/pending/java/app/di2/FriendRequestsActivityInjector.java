package app.di2;

import com.evberio.android.app.contacts.ui.friend_requests.FriendRequestsActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to FriendRequestsActivity.
 */
public interface FriendRequestsActivityInjector extends dagger.android.b_2<FriendRequestsActivity> {
}
