package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.profile.interview.ui.StatsInterviewActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to StatsInterviewActivity.
 */
@Subcomponent
public interface StatsInterviewActivityInjector extends AndroidInjector<StatsInterviewActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<StatsInterviewActivity> {
    }
}
