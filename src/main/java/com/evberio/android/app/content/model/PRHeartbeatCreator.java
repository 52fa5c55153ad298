/*
 * Rebuilds a PRHeartbeat from a parcel as three groups (messages, favorites, visitors), each read
 * as last activity, last access, then a count, followed by the online status name.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;

/**
 * Used by PRHeartbeat: reads a heartbeat in the order
 * PRHeartbeat.writeToParcel writes it; "" stays "" and the status "unknown" reads back as null.
 */
public class PRHeartbeatCreator implements Parcelable.Creator<PRHeartbeat> {

    @Override
    public PRHeartbeat createFromParcel(Parcel source) {
        PRHeartbeat heartbeat = new PRHeartbeat();
        heartbeat.messagesLastActivity = source.readString();
        heartbeat.messagesLastAccess = source.readString();
        // The count follows the two strings within each group; moving any read here would misalign
        // every later field.
        heartbeat.messagesUnread = source.readInt();
        heartbeat.favoritesLastActivity = source.readString();
        heartbeat.favoritesLastAccess = source.readString();
        heartbeat.favoritesOnline = source.readInt();
        heartbeat.visitorsLastActivity = source.readString();
        heartbeat.visitorsLastAccess = source.readString();
        heartbeat.visitorsTotal = source.readInt();
        String status = source.readString();
        // Null or "unknown" gives no status; any other string must be an exact, case-sensitive
        // OnlineStatus constant name, since valueOf throws IllegalArgumentException otherwise.
        heartbeat.onlineStatus = "unknown".equals(status) || status == null ? null : OnlineStatus.valueOf(status);
        return heartbeat;
    }

    @Override
    public PRHeartbeat[] newArray(int size) {
        return new PRHeartbeat[size];
    }
}
