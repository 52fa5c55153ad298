/*
 * Builds pagers of ProfileItem with String cursor keys for three radar views: a plain search, a
 * text query search and a location-based list. Each factory method passes p_2 a lambda that
 * creates a new paging source every time it runs. That way a source's state, such as the key
 * stored in RadarPagingSource, is never shared with a source built later.
 */
package app.radar.paging2

import androidx.paging.p_2
import app.crashlytics.CrashlyticsInterface
import app.radar.search.RadarSearchPagingSource
import app.radar.search.RadarSearchRequestFactory
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.radar.data.RadarService
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import javax.inject.Inject
import radar.ProfileItem

class RadarPagingFactory @Inject constructor(
    private val radarService: RadarService,
    private val userPreferences: AppPreferences,
    private val searchRequestFactory: RadarSearchRequestFactory,
    private val remoteConfig: RemoteConfig,
    private val crashlytics: CrashlyticsInterface
) : RadarDataSource {
    override fun createSearchPager(
            searchRequestType: RadarSearchRequestType
        ) = p_2<String, ProfileItem> {
            // The null second argument fills the query slot that createQueryPager sets, so this
            // search runs without text.
            RadarSearchPagingSource(
                searchRequestType,
                null,
                radarService,
                userPreferences,
                crashlytics,
                searchRequestFactory
            )
        }

    override fun createLocationPager(userLocation: UserLocation) = p_2<String, ProfileItem> {
            // Only this source takes RemoteConfig and the user's location. Crashlytics and the
            // request factory go only to the search sources.
            RadarPagingSource(
                userLocation,
                radarService,
                remoteConfig,
                userPreferences
            )
        }

    override fun createQueryPager(
            query: String,
            searchRequestType: RadarSearchRequestType
        ) = p_2<String, ProfileItem> {
            RadarSearchPagingSource(
                searchRequestType,
                query,
                radarService,
                userPreferences,
                crashlytics,
                searchRequestFactory
            )
        }
}
