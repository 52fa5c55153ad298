package app.di2;

import com.evberio.android.app.report_and_block.ui.ReportAndBlockActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ReportAndBlockActivity.
 */
public interface ReportAndBlockActivityInjector extends dagger.android.b_2<ReportAndBlockActivity> {
}
