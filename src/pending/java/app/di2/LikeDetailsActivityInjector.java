package app.di2;

import com.evberio.android.app.cruise.likes.ui.LikeDetailsActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to LikeDetailsActivity.
 */
public interface LikeDetailsActivityInjector extends dagger.android.b_2<LikeDetailsActivity> {
}
