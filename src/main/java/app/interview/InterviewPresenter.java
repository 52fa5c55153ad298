/*
 * An InterviewListener that supplies view settings and renders stats from those settings and a
 * ProfileDom, with start, finish and dispose calls.
 */
package app.interview;

import app.vellarel.InterviewListener;

import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.interview.usecases.StatsInterviewContract;

public interface InterviewPresenter extends InterviewListener {

    StatsInterviewContract.ViewSettings getViewSettings();
    void onStart();
    void renderStats(StatsInterviewContract.ViewSettings viewSettings, ProfileDom body);

    void onFinish();

    void dispose();
}
