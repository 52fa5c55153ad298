/*
 * Rebuilds a PRFootprint from a parcel: the first string is the id given to the constructor, and
 * the other fields are set in the order they were written.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.core.data.db.EvbeRioDB;

/**
 * Used by PRFootprint: reads a footprint in the order
 * PRFootprint.writeToParcel writes it.
 */
public class PRFootprintCreator implements Parcelable.Creator<PRFootprint> {

    @Override
    public PRFootprint createFromParcel(Parcel source) {
        PRFootprint footprint = new PRFootprint(source.readString());
        footprint.title = source.readString();
        footprint.groupTitle = source.readString();
        // The int is an ordinal of MSG_DB_STATE; indexing values() needs it within range.
        footprint.state = EvbeRioDB.MSG_DB_STATE.values()[source.readInt()];
        footprint.order = source.readInt();
        return footprint;
    }

    @Override
    public PRFootprint[] newArray(int size) {
        return new PRFootprint[size];
    }
}
