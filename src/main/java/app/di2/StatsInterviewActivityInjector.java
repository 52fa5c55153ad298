/*
 * Provides the subcomponent that injects StatsInterviewActivity and nests a second injector for
 * InterviewSlideFragment, so each slide's graph can also read the activity's bindings.
 */
package app.di2;

import app.interview.InterviewContract;
import app.interview.InterviewPresenter;
import app.interview.InterviewPresenter2;
import app.interview.InterviewView;
import app.interview.StatsInterviewPresenter;
import app.interview.StatsInterviewView;
import com.evberio.android.app.profile.interview.ui.InterviewSlideFragment;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.ContributesAndroidInjector;

import com.evberio.android.app.profile.interview.ui.StatsInterviewActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to StatsInterviewActivity.
 */
@Subcomponent(modules = StatsInterviewActivityInjector.ViewModule.class)
public interface StatsInterviewActivityInjector extends AndroidInjector<StatsInterviewActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<StatsInterviewActivity> {
    }

    /** The interview presenter talks back to the activity; each slide's presenter to its fragment. */
    @Module
    abstract class ViewModule {
        /**
         * StatsInterviewView resolves to the injected activity instance.
         */
        @Binds
        abstract StatsInterviewView bindView(StatsInterviewActivity activity);

        /**
         * InterviewPresenter requests receive StatsInterviewPresenter.
         */
        @Binds
        abstract InterviewPresenter bindPresenter(StatsInterviewPresenter presenter);

        /**
         * Generates a child of this activity's subcomponent for InterviewSlideFragment, with
         * SlideModule installed, so the fragment's bindings can use the ones bound above.
         */
        @ContributesAndroidInjector(modules = SlideModule.class)
        abstract InterviewSlideFragment contributeInterviewSlideFragment();
    }

    @Module
    abstract class SlideModule {
        /**
         * InterviewView resolves to the fragment instance being injected.
         */
        @Binds
        abstract InterviewView bindSlideView(InterviewSlideFragment fragment);

        /**
         * InterviewContract requests are served by the InterviewPresenter2 binding.
         */
        @Binds
        abstract InterviewContract bindSlidePresenter(InterviewPresenter2 presenter);
    }
}
