/*
 * Contract for the location trackers: set a listener, connect with time and distance thresholds,
 * disconnect.
 */
package app.location;

import location.LocationChangeListener;

/**
 * Interface for location trackers
 */
public interface LocationTracker {

	void setListener(LocationChangeListener listener);
	void connect(int time, int distance, boolean forceUpdate);
	void disconnect();

}
