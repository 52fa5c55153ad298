package com.evberio.android.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * The settings page that sidemenu/factory/FactoryFragmentActivity hosts for the side menu's
 * settings entry.
 */
public class SettingsFragment extends Fragment {
}
