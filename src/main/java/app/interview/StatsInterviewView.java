package app.interview;

import app.vellarel.VellaRelSlide;

import android.net.Uri;

import com.evberio.android.app.profile.data.model.ProfileDom;

/**
 * Slides are shown, hidden or removed one at a time, and loading, empty and error states each have
 * their own call.
 */
public interface StatsInterviewView {

    void showItem(VellaRelSlide item);

    void removeItem(VellaRelSlide item);

    void hideItem(VellaRelSlide item);

    void showProfile(ProfileDom profile);

    void showEmpty();

    void onRetry();

    void onRefresh();

    void showError();

    void showLoading();
    void hideLoading();
    void showImage(Uri uri);

    void dismiss();
}
