package location

/**
 * A location with coordinates as the app knows it (GPS fix, IP lookup, stored user location,
 * search position). Either coordinate may be missing.
 */
interface ActiveUserLocation {
    val latitude: Double?
    val longitude: Double?
}
