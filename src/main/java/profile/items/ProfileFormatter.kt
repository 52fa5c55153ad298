package profile.items

import android.content.Context
import app.imageformat.AppUtils2
import com.evberio.android.app.R
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.profile.data.model.PRLocation
import javax.inject.Inject

/**
 * Formats the profile values shown as text on the profile screen, in the user's measurement units.
 */
class ProfileFormatter @Inject constructor(
        private val context: Context,
        private val remoteConfig: RemoteConfig
) {

    /**
     * The length of the preview lists, as configured remotely.
     */
    fun getPageSize(): Int = remoteConfig.getPreviewListviewLength().toInt()

    fun formatAge(age: Int): String = "$age ${context.getString(R.string.age_lowercase)}"

    fun formatHeight(height: Int): String = AppUtils2.formatHeightLabel(context, height)

    fun formatWeight(weight: Int): String = AppUtils2.formatWeightLabel(context, weight)

    /**
     * The distance to the location, or an empty string without a location.
     */
    fun formatLocation(location: PRLocation?): String =
            location?.let { AppUtils2.formatLocationDistance(context, it) } ?: ""
}
