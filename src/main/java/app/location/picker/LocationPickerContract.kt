package app.location.picker

/**
 * Presenter of [PickLocationView]: receives the user's actions on the map screen.
 */
interface LocationPickerContract {
    fun onActionButtonResource(actionButtonStringRes: Int?)
    fun onCameraIdle()
    fun onInitialCoordinates(coordinates: DoubleArray?)
    fun onSuggestionClicked()
    fun onGpsRefresh()
    fun onUseLocation()
    fun onClearQuery()
    fun onPlaceChosen(latitude: Double, longitude: Double)
    fun onPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    fun dispose()
}
