package com.evberio.android.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * The base of the older screens' fragments (SearchFilterFragment). Its subclasses use only what
 * Fragment offers.
 */
public class BaseFragment extends Fragment {
}
