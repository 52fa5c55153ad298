/*
 * Builds the SearchRequest for a radar lane or text search from the live account search settings,
 * remote config and the user's chosen list layout. Every call reads these sources again, so
 * settings changed between page loads appear in the next request. createSearchRequest picks the
 * RadarSearchRequest subclass by type, fills it with the helper values and converts it straight
 * away.
 */
package app.radar.search

import app.account.db.AccountProvider
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import settings.ViewSettingsDataSource

class RadarSearchRequestFactory(
    private val remoteConfig: RemoteConfig,
    private val accountProvider: AccountProvider,
    private val viewSettingsDataSource: ViewSettingsDataSource,
) {

    /**
     * Takes the saved filter's geo position and replaces its radius with the remote-config maximum
     * travel radius. It returns null when there are no settings, no filter or no position, and
     * TravelSearchRequest then uses a default GeoPosition.
     */
    private fun createGeoPosition(): GeoPosition? {
        return accountProvider.getSearchSettings()?.filter?.geoPosition?.copy(radius = remoteConfig.getTravelMaxRadius())
    }

    /**
     * The remote-config preview length is converted to Int and becomes the request length only
     * when TravelSearchRequest and the other lane classes allow it.
     */
    private fun getPageSize(): Int {
        return remoteConfig.getPreviewListviewLength().toInt()
    }

    private fun getSearchFilter(): SearchFilter? {
        return accountProvider.getSearchSettings()?.filter
    }

    /**
     * Big grid needs all three conditions: the remote flag on, a non-premium account and the
     * GRID_BIG column type.
     */
    private fun useBigGrid(): Boolean {
        return remoteConfig.isShowPreviewBigGrid() && !isAccountPremium() && viewSettingsDataSource.getUserListColumnType() == UserListColumnType.GRID_BIG
    }

    private fun useListLayout(): Boolean {
        return remoteConfig.isShowPreviewListview() && !isAccountPremium() && viewSettingsDataSource.getUserListColumnType() == UserListColumnType.LIST
    }

    /**
     * Both list and big grid require a non-premium account, so a premium account always gets true
     * here.
     */
    private fun useCardLayout(): Boolean {
        return !useListLayout() && !useBigGrid()
    }

    /**
     * Unlike the big grid and list checks, this ignores remote config and premium status and looks
     * only at the column type.
     */
    private fun useSmallGrid(): Boolean {
        return viewSettingsDataSource.getUserListColumnType() == UserListColumnType.GRID_SMALL
    }

    private fun isAccountPremium() = accountProvider.isPremium

    fun createSearchRequest(
        type: RadarSearchRequestType,
        searchText: String?,
    ): SearchRequest = when (type) {
        RadarSearchRequestType.DISTANCE ->
            RadarSearchRequest.NearbySearchRequest(
                getSearchFilter(),
                isAccountPremium(),
                useSmallGrid(),
                getPageSize(),
                useCardLayout()
            ).toRequest()

        RadarSearchRequestType.ACTIVITY ->
            RadarSearchRequest.LastLoginSearchRequest(
                getSearchFilter(),
                isAccountPremium(),
                useSmallGrid(),
                getPageSize(),
                useCardLayout()
            ).toRequest()

        RadarSearchRequestType.NEW ->
            RadarSearchRequest.NewestSearchRequest(
                getSearchFilter(),
                isAccountPremium(),
                useSmallGrid(),
                getPageSize(),
                useCardLayout()
            ).toRequest()

        RadarSearchRequestType.TRAVEL ->
            RadarSearchRequest.TravelSearchRequest(
                createGeoPosition(),
                getSearchFilter(),
                isAccountPremium(),
                useSmallGrid(),
                getPageSize()
            ).toRequest()

        // A null searchText is sent as an empty string for all three text searches, and the
        // hashtag search turns it into "#".
        RadarSearchRequestType.SEARCH_USERNAME ->
            RadarSearchRequest.UsernameSearchRequest(
                searchText ?: ""
            ).toRequest()

        RadarSearchRequestType.SEARCH_HASH_TAG ->
            RadarSearchRequest.HashTagSearchRequest(
                searchText ?: ""
            ).toRequest()

        RadarSearchRequestType.SEARCH_PROFILE_TEXT ->
            RadarSearchRequest.ProfileTextSearchRequest(
                searchText ?: ""
            ).toRequest()
    }
}
