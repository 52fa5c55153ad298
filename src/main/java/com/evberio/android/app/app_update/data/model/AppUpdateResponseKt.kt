package com.evberio.android.app.app_update.data.model


/**
 * A missing title becomes an empty string, and so does the short version if both are absent.
 */
fun AppUpdateResponse.toAppUpdateDom(): AppUpdateDom {
    return AppUpdateDom(
        downloadUrl,
        isMandatory,
        version,
        // Without a short version, one word of the whitespace-split title is used
        shortVersion ?: title?.split("\\s+".toRegex())?.last() ?: "",
        timeStamp,
        notes,
        title ?: "",
        minSdk
    )
}
