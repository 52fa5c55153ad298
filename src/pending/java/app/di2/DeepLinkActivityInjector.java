package app.di2;

import com.evberio.android.app.deep_link.DeepLinkActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to DeepLinkActivity.
 */
public interface DeepLinkActivityInjector extends dagger.android.b_2<DeepLinkActivity> {
}
