package com.evberio.android.app.home;

import androidx.fragment.app.Fragment;

/**
 * A tab of the older home screen. The
 * hosting activity, when it is a {@link HomeCallback}, refreshes the home data and updates the
 * tabs' badges; the tab is told when it is selected, tracks its screen view and reloads its list.
 */
public abstract class HomeBaseFragment extends Fragment {

    /** The host of a home tab. */
    public interface HomeCallback {
        void refresh();

        void updateTab(TabData tabData);
    }

    /** The hosting activity as a home host, or null when it is none. */
    protected HomeCallback getHomeCallback() {
        return getActivity() instanceof HomeCallback ? (HomeCallback) getActivity() : null;
    }

    public abstract void onTabSelected(int id);

    public abstract void trackScreenView();

    public abstract void refreshList();
}
