package com.evberio.android.app.app_update.data.model

import kotlin.collections.u_2

/**
 * A missing title becomes an empty string, and so does the short version if both are absent.
 */
fun AppUpdateResponse.toAppUpdateDom(): AppUpdateDom {
    return AppUpdateDom(
        downloadUrl,
        isMandatory,
        version,
        // Without a short version, one word of the whitespace-split title is used
        shortVersion ?: title?.split("\\s+".toRegex())?.let { u_2.u0(it) } ?: "",
        timeStamp,
        notes,
        title ?: "",
        minSdk
    )
}
