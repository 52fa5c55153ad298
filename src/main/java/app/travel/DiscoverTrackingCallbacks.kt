package app.travel

/**
 * Scroll and lane events of a user list screen, sent once the list is scrolled to a lane.
 * Discover and Travel each track their own lanes; a lane a tracker does not follow is ignored.
 */
interface DiscoverTrackingCallbacks {
    fun reportMissingDistanceLane() {}
    fun reportMissingDistanceLaneDown() {}
    fun reportMissingDistanceLaneScroll() {}
    fun trackDistanceScroll() {}
    fun trackNewestScroll() {}
    fun trackActivityScroll() {}
    fun trackPopularScroll() {}
    fun trackBedBreakfastScroll() {}
    fun trackTravelersScroll() {}
    fun trackTravellersScroll() {}
    fun trackGuyCandyScroll() {}
}
