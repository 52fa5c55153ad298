/*
 * Besides start and dispose, each method is a screen event: asking for a date, editing the
 * description, picking a date for one end, or confirming a delete or clear.
 */
package com.evberio.android.app.travel.usecases

import java.util.Date

/**
 * The presenter of the travel date screen (TravelDateFragment).
 */
interface TravelDateContract {
    fun start()
    fun dispose()
    fun onStartDateRequested()
    fun onEndDateRequested()
    fun onDescriptionChanged(description: String)
    fun onDateSelected(date: Date, isStartDate: Boolean)
    fun onNavigateBack()
    fun onCloseClicked()
    fun onDeleteClicked()
    fun onDeleteConfirmed()
    fun onClearConfirmed()
}
