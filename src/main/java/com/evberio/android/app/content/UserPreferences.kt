package com.evberio.android.app.content

import com.evberio.android.app.core.data.model.TravelSettingsDom
import com.evberio.android.app.core.data.preferences.AppPreferences

/**
 * The per-user preferences under the names that the other versions' classes call them by.
 * A view on the [AppPreferences] (bound to the
 * UserPreferencesImpl): each member reads or writes the same stored value as the member it
 * hands on to.
 */
interface UserPreferences : AppPreferences {

    val travelPreferences: TravelSettingsDom
        get() = travelSettings
}
