package app.di2;

import com.evberio.android.app.report_and_block.ui.ReportHateSpeechActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ReportHateSpeechActivity.
 */
public interface ReportHateSpeechActivityInjector extends dagger.android.b_2<ReportHateSpeechActivity> {
}
