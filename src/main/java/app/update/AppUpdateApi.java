package app.update;

import com.evberio.android.app.app_update.data.model.AppUpdateDom;

import io.reactivex.rxjava3.core.Single;

public interface AppUpdateApi {
	/**
	 * Returns the update data for the given user id, wrapped in a Single.
	 */
	Single<AppUpdateDom> fetchAppUpdate(String userId);
}
