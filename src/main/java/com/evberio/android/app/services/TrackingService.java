/*
 * Keeps one location tracker running while either the location or the search client wants it,
 * driven by start and stop intent actions. The two flags are shared state: starting sets one flag
 * and starts tracking, stopping clears one and stops tracking only once both are clear. New fixes
 * are written to the location provider URI only while location tracking is on.
 */
package com.evberio.android.app.services;

import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;

import com.evberio.android.app.content.provider.EvbeRioProvider.ProviderUris;

public class TrackingService extends SimpleTrackingService {
	
	public static String KEY_MIN_DISTANCE_NAME = "KEY_MIN_DISTANCE";
	public static String ACTION_START_TRACKING_LOCATION = "com.evberio.android.app.action.start_tracking_location";
	public static String ACTION_START_TRACKING_SEARCH = "com.evberio.android.app.action.start_tracking_search";
	public static String ACTION_STOP_TRACKING_LOCATION = "com.evberio.android.app.action.stop_tracking_location";
	public static String ACTION_STOP_TRACKING_SEARCH = "com.evberio.android.app.action.stop_tracking_search";

	private static final String TAG2 = TrackingService.class.getSimpleName();
	
	private boolean trackingLocation;
	private boolean trackingSearch;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);

		// A sticky restart may deliver a null intent, which handleIntent ignores, leaving the
		// flags unchanged.
		return START_STICKY;
	}

	private void handleIntent(Intent intent) {
		
		if (intent != null) {
			
			// Without the extra, a minimum distance of 1000 is passed to startTracking.
			int minDistance = intent.getIntExtra(KEY_MIN_DISTANCE_NAME, 1000);
			
			if (ACTION_START_TRACKING_LOCATION.equals(intent.getAction())) {

				trackingLocation = true;
				startTracking(minDistance);
			}
			else if (ACTION_START_TRACKING_SEARCH.equals(intent.getAction())) {

				trackingSearch = true;
				startTracking(minDistance);
			}
			else if (ACTION_STOP_TRACKING_LOCATION.equals(intent.getAction())) {

				trackingLocation = false;
				stopTrackingIfIdle();
			}
			else if (ACTION_STOP_TRACKING_SEARCH.equals(intent.getAction())) {

				trackingSearch = false;
				stopTrackingIfIdle();
			}
		}
	}
	
	private void stopTrackingIfIdle() {
		
		// For example, stopping search while location tracking is still set keeps tracking
		// running.
		if (!trackingLocation && !trackingSearch) {
			stopTracking();
		}
	}

	@Override
	protected void onLocationChanged(Location location) {

		super.onLocationChanged(location);
		
		// While only search tracking is on, fixes reach the superclass but nothing is written.
		if (trackingLocation && location != null) {

			ContentValues values = new ContentValues(2);
			values.put("lat", location.getLatitude());
			values.put("long", location.getLongitude());

			getContentResolver().update(ProviderUris.LOCATION, values, null, null);
		}
	}

}
