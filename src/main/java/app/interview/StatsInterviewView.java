package app.interview;

import app.vellarel.VellaRelSlide;

import android.net.Uri;

import com.evberio.android.app.profile.data.model.ProfileDom;

/**
 * Slides are shown, hidden or removed one at a time; the title, the cards and the subtitle's states
 * each have their own calls.
 */
public interface StatsInterviewView {

    void showItem(VellaRelSlide item);

    void removeItem(VellaRelSlide item);

    void hideItem(VellaRelSlide item);

    void showProfile(ProfileDom profile);

    void showTitle();

    void onRetry();

    void hideTitle();

    void showCards();

    void showLoading();
    void hideCards();
    void uploadPicture(Uri uri);

    void dismiss();
}
