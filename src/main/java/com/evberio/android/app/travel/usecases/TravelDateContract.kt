package com.evberio.android.app.travel.usecases

import java.util.Date

/**
 * The presenter of this version's travel date screen (TravelDateFragment), written from the calls
 * that the fragment makes.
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
