package app.update;

import com.evberio.android.app.app_update.data.model.AppUpdateDom;

import e7.y_2;

public interface AppUpdateApi {
	/**
	 * Returns the update data for the given user id, wrapped in y_2.
	 */
	y_2<AppUpdateDom> fetchAppUpdate(String userId);
}
