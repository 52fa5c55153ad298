package com.evberio.android.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Written from its callers (the class stands in no tree): the settings page that
 * sidemenu/factory/FactoryFragmentActivity hosts for the side menu's settings entry. The code names
 * only the class; it calls none of its members, so it holds none.
 */
public class SettingsFragment extends Fragment {
}
