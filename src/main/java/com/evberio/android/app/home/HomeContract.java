/*
 * Declares the home screen's Parcelable view state: the last selected tab index, the update-check
 * and dismissed flags, and the tabs, looked up by id.
 */
package com.evberio.android.app.home;

import android.os.Parcelable;

public final class HomeContract {

    public interface ViewSettings extends Parcelable {
        int getLastSelectedIndex();

        boolean isCheckUpdate();

        TabData getTab(int id);

        void setDismissed(boolean dismissed);

        void setCheckUpdate(boolean mCheckUpdate);

        boolean isDismissed();

        boolean hasSelectedIndex();

        void setLastSelectedIndex(int position);

        void addTab(TabData homeScreenState);
    }
}
