package com.evberio.android.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * The support (feedback) page that sidemenu/factory/FactoryFragmentActivity hosts for the side
 * menu's support entry.
 */
public class FeedbackFragment extends Fragment {
}
