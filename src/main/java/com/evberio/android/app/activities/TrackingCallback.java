package com.evberio.android.app.activities;

import android.content.Intent;

import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.content.provider.AnalyticsTracker;
import com.evberio.android.app.home.ui.HomeActivity;
import com.evberio.android.app.net.piwik.TrackingEvent;

/**
 * Used by SignUpFormActivity.SignUpFormState: the
 * answer to the login that follows a sign-up. Logged in, the sign-up event is tracked and the app's
 * home screen replaces the sign-up; a failure is shown as the sign-up's.
 */
final class TrackingCallback implements ResponseCallback<String> {

    private final SignUpFormActivity.SignUpFormState state;
    private final TrackingEvent event;

    TrackingCallback(SignUpFormActivity.SignUpFormState state, TrackingEvent event) {
        this.state = state;
        this.event = event;
    }

    @Override
    public void onSuccess(BusinessRequest<?> request, String result) {
        AnalyticsTracker.getInstance().track(event);
        Intent home = new Intent(state.activity, HomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        state.activity.startActivity(home);
        state.activity.finish();
    }

    @Override
    public void onError(BusinessRequest<?> request, Throwable t) {
        state.onError(request, t);
    }
}
