package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.cruise.likes.ui.LikeDetailsActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to LikeDetailsActivity.
 */
@Subcomponent
public interface LikeDetailsActivityInjector extends AndroidInjector<LikeDetailsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LikeDetailsActivity> {
    }
}
