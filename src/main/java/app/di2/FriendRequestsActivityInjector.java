package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.contacts.ui.friend_requests.FriendRequestsActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to FriendRequestsActivity.
 */
@Subcomponent
public interface FriendRequestsActivityInjector extends AndroidInjector<FriendRequestsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FriendRequestsActivity> {
    }
}
