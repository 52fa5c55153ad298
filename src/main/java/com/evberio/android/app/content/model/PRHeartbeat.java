/*
 * Carries the counters and timestamps for messages, favorites and visitors plus the user's online
 * status, and offers three views of them: a Parcel form, value equality with a matching hash, and
 * a nested JSON string. Both the Parcel form and the JSON form turn a null status into "unknown",
 * and the Parcel form also writes null timestamps as empty strings.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class PRHeartbeat implements Parcelable {

	/**
	 * last activity timestamp of messages
	 */
	public String messagesLastActivity;
	/**
	 * last access timestamp of messages
	 */
	public String messagesLastAccess;
	/**
	 * number of unread messages
	 */
	public int messagesUnread;
	/**
	 * last activity timestamp of favorites
	 */
	public String favoritesLastActivity;
	/**
	 * last access timestamp of favorites
	 */
	public String favoritesLastAccess;
	/**
	 * count of favorites online
	 */
	public int favoritesOnline;
	/**
	 * last activity timestamp of visitors
	 */
	public String visitorsLastActivity;
	/**
	 * last access timestamp of visitors
	 */
	public String visitorsLastAccess;
	/**
	 * number of visitors
	 */
	public int visitorsTotal;
	/**
	 * online status of the user
	 */
	public OnlineStatus onlineStatus;
	
	/**
	 * Leaves every counter at 0 and every timestamp and the status null until they are assigned.
	 */
	public PRHeartbeat() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null timestamps are written as empty strings rather than as a null marker.
		dest.writeString(messagesLastActivity==null ? "" : messagesLastActivity);
		dest.writeString(messagesLastAccess==null ? "" : messagesLastAccess);
		dest.writeInt(messagesUnread);
		
		dest.writeString(favoritesLastActivity==null ? "" : favoritesLastActivity);
		dest.writeString(favoritesLastAccess==null ? "" : favoritesLastAccess);
		dest.writeInt(favoritesOnline);
		
		dest.writeString(visitorsLastActivity==null ? "" : visitorsLastActivity);
		dest.writeString(visitorsLastAccess==null ? "" : visitorsLastAccess);
		dest.writeInt(visitorsTotal);
		
		// The status goes out by its enum name, with "unknown" for null; because it is a name and
		// not an ordinal, reordering the OnlineStatus constants does not change what is written.
		dest.writeString(onlineStatus==null ? "unknown" : onlineStatus.name());
	}
	
	public static final Parcelable.Creator<PRHeartbeat> CREATOR = new PRHeartbeatCreator();

	@Override
	public boolean equals(Object o) {
		if(this==o)
			return true;
		if(o==null || o.getClass()!=getClass())
			return false;
		PRHeartbeat heartbeat = (PRHeartbeat)o;
		// Each string field matches when both sides are null or both hold equal text, the int
		// counters compare directly, and all ten fields must match.
		return (messagesLastActivity==heartbeat.messagesLastActivity || (messagesLastActivity!=null && messagesLastActivity.equals(heartbeat.messagesLastActivity)))
		&& (messagesLastAccess==heartbeat.messagesLastAccess || (messagesLastAccess!=null && messagesLastAccess.equals(heartbeat.messagesLastAccess)))
		&& messagesUnread==heartbeat.messagesUnread
		&& (favoritesLastActivity==heartbeat.favoritesLastActivity || (favoritesLastActivity!=null && favoritesLastActivity.equals(heartbeat.favoritesLastActivity)))
		&& (favoritesLastAccess==heartbeat.favoritesLastAccess || (favoritesLastAccess!=null && favoritesLastAccess.equals(heartbeat.favoritesLastAccess)))
		&& favoritesOnline==heartbeat.favoritesOnline
		&& (visitorsLastActivity==heartbeat.visitorsLastActivity || (visitorsLastActivity!=null && visitorsLastActivity.equals(heartbeat.visitorsLastActivity)))
		&& (visitorsLastAccess==heartbeat.visitorsLastAccess || (visitorsLastAccess!=null && visitorsLastAccess.equals(heartbeat.visitorsLastAccess)))
		&& visitorsTotal==heartbeat.visitorsTotal
		&& (onlineStatus==heartbeat.onlineStatus || (onlineStatus!=null && onlineStatus.equals(heartbeat.onlineStatus)));
	}

	@Override
	public int hashCode() {
		// Folds the same ten fields as equals, with null counting as 0, in the 31-multiplier
		// pattern seeded with 7; with every field null or 0 the result is 7 multiplied by 31 ten
		// times in wrapping int arithmetic.
		int hash = 7;
		hash = 31 * hash + (messagesLastActivity==null ? 0 : messagesLastActivity.hashCode());
		hash = 31 * hash + (messagesLastAccess==null ? 0 : messagesLastAccess.hashCode());
		hash = 31 * hash + messagesUnread;
		hash = 31 * hash + (favoritesLastActivity==null ? 0 : favoritesLastActivity.hashCode());
		hash = 31 * hash + (favoritesLastAccess==null ? 0 : favoritesLastAccess.hashCode());
		hash = 31 * hash + favoritesOnline;
		hash = 31 * hash + (visitorsLastActivity==null ? 0 : visitorsLastActivity.hashCode());
		hash = 31 * hash + (visitorsLastAccess==null ? 0 : visitorsLastAccess.hashCode());
		hash = 31 * hash + visitorsTotal;
		hash = 31 * hash + (onlineStatus==null ? 0 : onlineStatus.hashCode());
		return hash;
	}
	
	/**
	 * Builds
	 * {"messages":{unread,last_activity,last_access},"favorites":{online,...},"visitors":{total,...},"onlinestatus":name};
	 * a null timestamp is left out, since JSONObject.put with a null value removes the key.
	 */
	public String toJson() {
		String jsonString = "";
		try {
			final JSONObject jsonObject = new JSONObject();
			final JSONObject jsonObjectMessages = new JSONObject();
	
			jsonObjectMessages.put("unread", messagesUnread);
			jsonObjectMessages.put("last_activity", messagesLastActivity);
			jsonObjectMessages.put("last_access", messagesLastAccess);
	
			final JSONObject jsonObjectFavorites = new JSONObject();
			jsonObjectFavorites.put("online", favoritesOnline);
			jsonObjectFavorites.put("last_activity", favoritesLastActivity);
			jsonObjectFavorites.put("last_access", favoritesLastAccess);
	
			final JSONObject jsonObjectVisitors = new JSONObject();
			jsonObjectVisitors.put("total", visitorsTotal);
			jsonObjectVisitors.put("last_activity", visitorsLastActivity);
			jsonObjectVisitors.put("last_access", visitorsLastAccess);
			jsonObject.put("messages", jsonObjectMessages);
			jsonObject.put("favorites", jsonObjectFavorites);
			jsonObject.put("visitors", jsonObjectVisitors);
			jsonObject.put("onlinestatus", onlineStatus==null ? "unknown" : onlineStatus.name());
	
			// The string is produced through the instrumentation wrapper rather than by calling
			// jsonObject.toString() directly.
			jsonString = JSONObjectInstrumentation.toString(jsonObject);
			} catch(JSONException e) {
		}
		// If any put throws JSONException, the exception is swallowed and the empty string set at
		// the start is returned.
		return jsonString;
	}
}
