package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.report_and_block.ui.ReportAndBlockActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ReportAndBlockActivity.
 */
@Subcomponent
public interface ReportAndBlockActivityInjector extends AndroidInjector<ReportAndBlockActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ReportAndBlockActivity> {
    }
}
