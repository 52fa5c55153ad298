/*
 * Rebuilds ProxyDialogFragmentDescriptor instances from a Parcel by delegating to the descriptor's
 * Parcel constructor, and makes typed arrays of them for Parcelable unpacking.
 */
package com.evberio.android.app.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcel creator of {@link WidgetHelper.DialogFragmentManager.ProxyDialogFragmentDescriptor}. */
class ProxyDialogFragmentDescriptorCreator
        implements Parcelable.Creator<WidgetHelper.DialogFragmentManager.ProxyDialogFragmentDescriptor> {

    @Override
    public WidgetHelper.DialogFragmentManager.ProxyDialogFragmentDescriptor createFromParcel(Parcel in) {
        return new WidgetHelper.DialogFragmentManager.ProxyDialogFragmentDescriptor(in);
    }

    @Override
    public WidgetHelper.DialogFragmentManager.ProxyDialogFragmentDescriptor[] newArray(int size) {
        // The array's slots start as null and are filled by the caller.
        return new WidgetHelper.DialogFragmentManager.ProxyDialogFragmentDescriptor[size];
    }
}
