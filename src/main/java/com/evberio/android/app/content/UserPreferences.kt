package com.evberio.android.app.content

import com.evberio.android.app.core.data.model.TravelSettingsDom
import com.evberio.android.app.core.data.preferences.AppPreferences

/**
 * The per-user preferences under the names that the other versions' classes call them by.
 * Written from those callers as a view on the built [AppPreferences] (bound to the built
 * UserPreferencesImpl): each member reads or writes the same stored value as the built member it
 * hands on to.
 */
interface UserPreferences : AppPreferences {

    val travelPreferences: TravelSettingsDom
        get() = travelSettings
}
