/*
 * Holds one footprint's id, titles and two internal values, a database state and an order, and
 * writes them to a Parcel in a fixed order: id, title, group title, state ordinal, order. Identity
 * rests on the id alone, through hashCode and equals.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.core.data.db.EvbeRioDB;

public class PRFootprint implements Parcelable {
	public static final Parcelable.Creator<PRFootprint> CREATOR = new PRFootprintCreator(); 

	/**
	 * the footprint id
	 */
	public String footprintId;
	/**
	 * title of the footprint
	 */
	public String title;
	/**
	 * group title of the footprint
	 */
	public String groupTitle;

	// Internal fields
	public EvbeRioDB.MSG_DB_STATE state = EvbeRioDB.MSG_DB_STATE.NOTHING;
	public int order;

	/**
	 * Rejects null up front because hashCode, and through it equals, dereference footprintId.
	 */
	public PRFootprint(String footprintId) {
		if(footprintId==null) {
			throw new IllegalArgumentException("Footprint ID must not be null!");
		}
		this.footprintId = footprintId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A reader of this parcel has to take the five values in exactly this order.
		dest.writeString(footprintId);
		dest.writeString(title);
		dest.writeString(groupTitle);
		// State goes out as its ordinal, so reordering MSG_DB_STATE changes the meaning of values
		// already parceled.
		dest.writeInt(state.ordinal());
		dest.writeInt(order);
	}

	@Override
	public boolean equals(Object o) {
		// Two footprints count as equal when the hash codes of their ids match; title, state and
		// order play no part.
		if(o!=null && o instanceof PRFootprint) {
			return (o.hashCode()==this.hashCode());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return footprintId.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(PRFootprint.class.getSimpleName());
		buffer.append(" [");
		buffer.append(" id:").append(footprintId);
		buffer.append(" title:").append(title);
		buffer.append(" group_title:").append(groupTitle);
		buffer.append(" internal_state:").append(state);
		buffer.append(" internal_order:").append(order).append(" ]");
		return buffer.toString();
	}
}
