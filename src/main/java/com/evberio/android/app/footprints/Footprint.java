/*
 * Holds one footprint's id, title, group title, database state and order, and passes it between
 * components as a Parcelable. The id is required and is the only field used for equality and
 * hashing, so footprints with the same id count as one in sets and maps. writeToParcel and CREATOR
 * must handle the same five values in the same order.
 */
package com.evberio.android.app.footprints;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.core.data.db.EvbeRioDB;

/**
 * Value Object für Footprints
 */
public class Footprint implements Parcelable {
    public String footprintId;

    public String title;

    public String groupTitle;

    /**
     * Starts as NOTHING. A parceled copy also falls back to NOTHING when the stored ordinal
     * matches no state.
     */
    public EvbeRioDB.MSG_DB_STATE internalState = EvbeRioDB.MSG_DB_STATE.NOTHING;

    public int internalOrder;

    public Footprint(String id) {
        super();
        if (id != null) {
            this.footprintId = id;
        } else {
            throw new IllegalArgumentException("Footprint ID must not be null!");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares the hash codes of the two ids rather than the ids themselves.
        return o != null && o instanceof Footprint &&
                o.hashCode() == this.hashCode();
    }

    @Override
    public int hashCode() {
        return this.footprintId.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(Footprint.class.getSimpleName()).append(" [");
        output.append(" id:").append(footprintId);
        output.append(" title:").append(title);
        output.append(" group_title:").append(groupTitle);
        output.append(" internal_state:").append(internalState);
        output.append(" internal_order:").append(internalOrder).append(" ]");

        return output.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.footprintId);
        dest.writeString(this.title);
        dest.writeString(this.groupTitle);
        // Stores the ordinal, so the value read back depends on the order in which the states are
        // declared.
        dest.writeInt(this.internalState.ordinal());
        dest.writeInt(this.internalOrder);
    }

    public static final Parcelable.Creator<Footprint> CREATOR = new Parcelable.Creator<Footprint>() {
        @Override
        public Footprint createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote. A null id here makes the constructor throw
            // IllegalArgumentException.
            Footprint result = new Footprint(source.readString());
            result.title =
                    source.readString();
            result.groupTitle = source.readString();
            result.internalState = EvbeRioDB.MSG_DB_STATE.NOTHING;
            int stateOrdinal = source.readInt();
            // An ordinal outside 0 to values().length-1 keeps NOTHING, for example 5 when there
            // are five states.
            if (stateOrdinal > -1 && stateOrdinal < EvbeRioDB.MSG_DB_STATE.values().length) {
                result.internalState = EvbeRioDB.MSG_DB_STATE.values()[stateOrdinal];
            }
            result.internalOrder = source.readInt();

            return result;
        }

        @Override
        public Footprint[] newArray(int size) {
            return new Footprint[size];
        }
    };
}
