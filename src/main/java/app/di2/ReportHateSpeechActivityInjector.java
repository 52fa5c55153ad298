package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.report_and_block.ui.ReportHateSpeechActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ReportHateSpeechActivity.
 */
@Subcomponent
public interface ReportHateSpeechActivityInjector extends AndroidInjector<ReportHateSpeechActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ReportHateSpeechActivity> {
    }
}
