package com.evberio.android.app.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

/**
 * A page that shows one item handed to it in its arguments under "KEY_DATA"; the item is read into
 * {@link #feature} when the fragment is created.
 */
public abstract class BaseFeatureFragment<T extends Parcelable> extends Fragment {

    protected T feature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            feature = arguments.getParcelable("KEY_DATA");
        }
    }
}
