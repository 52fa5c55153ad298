/*
 * Nests ViewSettings, a Parcelable that gives an int view type and applies or resets settings.
 */
package com.evberio.android.app.profile.interview.usecases;

import android.os.Parcelable;

public final class StatsInterviewContract {

    public interface ViewSettings extends Parcelable {
        int getViewType();

        void applySettings();

        void resetSettings();
    }
}
