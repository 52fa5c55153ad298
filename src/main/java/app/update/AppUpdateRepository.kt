/*
 * Fetches update information for a given SDK version from AppUpdateService and maps the response
 * to the AppUpdateDom model, which AppUpdateManager uses to decide whether to offer an update.
 */
package app.update

import com.evberio.android.app.app_update.data.AppUpdateService
import com.evberio.android.app.app_update.data.model.AppUpdateDom
import com.evberio.android.app.app_update.data.model.toAppUpdateDom
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class AppUpdateRepository @Inject constructor(private val appUpdateService: AppUpdateService) : AppUpdateApi {
    override fun fetchAppUpdate(sdkVersion: String): Single<AppUpdateDom> =
        appUpdateService.fetchAppUpdate(sdkVersion).map { it.toAppUpdateDom() }
}
