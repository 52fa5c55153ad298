package com.evberio.android.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Written from its callers (the class stands in no tree): the support (feedback) page that
 * sidemenu/factory/FactoryFragmentActivity hosts for the side menu's support entry. The code names
 * only the class; it calls none of its members, so it holds none.
 */
public class FeedbackFragment extends Fragment {
}
