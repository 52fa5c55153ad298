package com.evberio.android.app.start

import android.content.Context
import android.provider.Settings

/** What a real device has and Robolectric's does not: an ANDROID_ID (the app salts with it). */
object TestDevice {
    fun prepare(context: Context) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5e1ec7ed0a11d00d")
    }
}
