package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRMediaFolder: rebuilds a folder through
 * its Parcel constructor.
 */
public class PRMediaFolderCreator implements Parcelable.Creator<PRMediaFolder> {

    @Override
    public PRMediaFolder createFromParcel(Parcel source) {
        return new PRMediaFolder(source);
    }

    @Override
    public PRMediaFolder[] newArray(int size) {
        return new PRMediaFolder[size];
    }
}
