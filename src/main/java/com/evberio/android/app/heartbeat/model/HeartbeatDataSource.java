/*
 * Declares an empty interface, so implementers need supply no methods.
 */
package com.evberio.android.app.heartbeat.model;

public interface HeartbeatDataSource {
}
