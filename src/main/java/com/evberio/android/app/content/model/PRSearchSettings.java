/*
 * Bundles a sort order with an optional filter for a user search; the filter may hold a username,
 * a radius, two flags and a nested geo position. Each of the three classes writes its fields to a
 * Parcel and reads them back in its Parcel constructor in the same order. The outer writer nests
 * the filter, which in turn nests the position, through writeValue. toString builds a short log
 * form from whichever parts are set.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PRSearchSettings implements Parcelable {

	public static enum SORTING {
		/** sorts the nearest users first */
		NEARBY_ASC, 
		/** sorts the recently active first */
		LAST_LOGIN_DESC,
		/** sorts the newest signups first */
		SIGNUP_DESC,
		/** sorts alphabetically */
		ALPHABETICAL_ASC
	}

	/**
	 * New settings sort by distance, and the filter stays null until one is set.
	 */
	private SORTING sorting = SORTING.NEARBY_ASC;
	private Filter filter;
	
	public PRSearchSettings() {
		
	}
	
	protected PRSearchSettings(Parcel in) {
		// Reads sorting as a Serializable and the filter by value, mirroring writeToParcel; a null
		// sorting or a null filter comes back as null.
		sorting = (SORTING)in.readSerializable();
		filter = (Filter)in.readValue(Filter.class.getClassLoader());
	}

	public SORTING getSorting() {
		return sorting;
	}
	
	public void setSorting(SORTING sorting) {
		this.sorting = sorting;
	}
	
	public Filter getFilter() {
		return filter;
	}
	
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		if(sorting!=null) {
			buffer.append("Sorting:");
			buffer.append(sorting.name());
		}
		
		// The separating space is added only when both parts are present, e.g. "Sorting:NEARBY_ASC
		// Filter[ radius:5 online_only:false with_picture:true]".
		if(sorting!=null && filter!=null) {
			buffer.append(' ');
		}
		
		if(filter!=null) {
			buffer.append("Filter[");
			buffer.append(filter.toString());
			buffer.append(']');
		}
		
		// Settings with both sorting and filter null print "Empty search settings".
		return buffer.length()>0 ? buffer.toString() : "Empty search settings";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(sorting);
		dest.writeValue(filter);
	}

	public static class Filter implements Parcelable {

		/**
		 * id of a stored search if a stored one is selected
		 */
		public String storedSearchId;
		/**
		 * name of the stored search
		 */
		public String name;
		/**
		 * the username to search for
		 */
		public String username;
		/**
		 * position of the search
		 */
		public GeoPosition geoPosition;
		
		/**
		 * search radius, -1 to disable
		 */
		public int radius = -1;
		/**
		 * online only flag
		 */
		public boolean onlineOnly;
		/**
		 * search only for users with picture
		 */
		public boolean withPicture = true;
		
		public Filter() {
			
		}
		
		/**
		 * The read order, three strings, the position, the radius and two flag bytes, must match
		 * writeToParcel below; a byte of 0 means false and any other value means true.
		 */
		protected Filter(Parcel in) {
			storedSearchId = in.readString();
			name = in.readString();
			username = in.readString();
			geoPosition = (GeoPosition)in.readValue(GeoPosition.class.getClassLoader());
			radius = in.readInt();
			onlineOnly = in.readByte()==0 ? false : true;
			withPicture = in.readByte()==0 ? false : true;
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			if(storedSearchId!=null) {
				buffer.append("stored_search_id:");
				buffer.append(storedSearchId);
			}
			if(username!=null) {
				buffer.append(" username:");
				buffer.append(username);
			}
			if(geoPosition!=null) {
				buffer.append(" geoposition[");
				buffer.append(geoPosition.toString());
				buffer.append(']');
			}
			// The radius is left out at its disabled value -1 and at any lower number.
			if(radius>-1) {
				buffer.append(" radius:");
				buffer.append(radius);
			}
			// The two flags are printed whatever their value, after any optional parts.
			buffer.append(" online_only:");
			buffer.append(onlineOnly);
			buffer.append(" with_picture:");
			buffer.append(withPicture);
			return buffer.length()>0 ? buffer.toString() : "Empty filter";
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(storedSearchId);
			dest.writeString(name);
			dest.writeString(username);
			dest.writeValue(geoPosition);
			dest.writeInt(radius);
			dest.writeByte((byte) (onlineOnly ? 1 : 0));
			// Writes 1 for true and 0 for false, the same encoding used for onlineOnly above.
			dest.writeByte((byte) (!withPicture ? 0 : 1));
		}

		public static final Parcelable.Creator<Filter> CREATOR = new FilterCreator();

		public static class GeoPosition implements Parcelable {

			/**
			 * the current latitude
			 */
			public float latitude = 52.52169f;
			/**
			 * the current longitude
			 */
			public float longitude = 13.410873f;
			/**
			 * the current location id
			 */
			public String locationId;
			/**
			 * the current location name
			 */
			public String locationName;

			public GeoPosition() {
			}

			/**
			 * Two floats, then two strings, the same order that writeToParcel uses.
			 */
			protected GeoPosition(Parcel in) {
				latitude = in.readFloat();
				longitude = in.readFloat();
				locationId = in.readString();
				locationName = in.readString();
			}

			@Override
			public String toString() {
				StringBuffer buffer = new StringBuffer();
				if (locationId != null) {
					buffer.append("location_id:");
					buffer.append(locationId);
					buffer.append(" ");
				}

				if (locationName != null) {
					buffer.append("location_name:");
					buffer.append(locationName);
					buffer.append(" ");
				}
				// The coordinates always end the string as latitude|longitude after any id and
				// name, e.g. "location_name:X 1.5|2.5".
				buffer.append(latitude).append('|').append(longitude);
				return buffer.toString();
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeFloat(latitude);
				dest.writeFloat(longitude);
				dest.writeString(locationId);
				dest.writeString(locationName);
			}

			public static final Parcelable.Creator<GeoPosition> CREATOR = new GeoPositionCreator();
		}
	}
	
	public static final Parcelable.Creator<PRSearchSettings> CREATOR = new PRSearchSettingsCreator();
}
