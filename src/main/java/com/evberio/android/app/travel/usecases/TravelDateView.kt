/*
 * Covers the location names, the date picker, the description and period info, the error messages,
 * the delete menu, dialog and confirmations, and going back.
 */
package com.evberio.android.app.travel.usecases

import app.travel.TravelAnalyticsTracker
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * The view of the travel date screen (TravelDateFragment).
 */
interface TravelDateView {
    fun showLocationName(locationName: String)
    fun showStartLocation(location: TravelLocation?)
    fun showEndLocation(location: TravelLocation?)
    /**
     * openAt is nullable, so the picker may open without a preset date; isStartDate says which end
     * is being picked, like the flag of TravelDateContract.onDateSelected.
     */
    fun showDatePicker(minDate: Long, maxDate: Long, openAt: Long?, isStartDate: Boolean)
    fun goBack()
    fun notifyListenerCancel()
    fun showDisplayInfo(travelDisplayPeriod: String)
    fun hideDisplayInfo()
    fun showEmptyDisplayInfo()
    fun showDescriptionHint()
    fun setDescription(description: String?)
    fun clearErrors()
    fun showStartDateError(travelTracker: TravelAnalyticsTracker)
    fun showErrorMessage(messageRes: Int)
    fun showMaxDurationError(maxDurationIsoPeriod: String)
    fun showMaxStartDateError(maxStartDate: String)
    fun showDeleteMenuItem()
    fun hideDeleteMenuItem()
    fun showDeleteDialog()
    fun showConfirmDelete()
    fun confirmClearTravel(travelTracker: TravelAnalyticsTracker)
}
