package app.di2;

import com.evberio.android.app.profile.interview.ui.StatsInterviewActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to StatsInterviewActivity.
 */
public interface StatsInterviewActivityInjector extends dagger.android.b_2<StatsInterviewActivity> {
}
