package app.di2;

import com.evberio.android.app.report_and_block.ui.ReportCommentActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ReportCommentActivity.
 */
public interface ReportCommentActivityInjector extends dagger.android.b_2<ReportCommentActivity> {
}
