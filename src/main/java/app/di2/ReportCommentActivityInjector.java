package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.report_and_block.ui.ReportCommentActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ReportCommentActivity.
 */
@Subcomponent
public interface ReportCommentActivityInjector extends AndroidInjector<ReportCommentActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ReportCommentActivity> {
    }
}
