package com.evberio.android.app.fragments.profile;

/** Hears the rating dialog: the chosen value from 0 to 1, or -1 when it was cleared. */
public interface RatingCallback {
    void onRatingSelected(float value);
}
