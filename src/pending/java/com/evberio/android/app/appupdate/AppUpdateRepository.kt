/*
 * Fetches app update data for an SDK version from the injected service and converts it with
 * asAppUpdateDom.
 */
package com.evberio.android.app.appupdate

import javax.inject.Inject

import jf.w_2

import api.AppUpdateService

class AppUpdateRepository @Inject constructor(
    private val appUpdateService: AppUpdateService
) : AppUpdateFetcher {

    /**
     * Forwards sdkVersion unchanged and passes s a lambda applying asAppUpdateDom.
     */
    override fun fetchAppUpdate(sdkVersion: String): w_2<AppUpdateDom> =
        appUpdateService.fetchAppUpdate(sdkVersion).s { it.asAppUpdateDom() }
}
