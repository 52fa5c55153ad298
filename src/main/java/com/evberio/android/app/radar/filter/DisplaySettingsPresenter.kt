package com.evberio.android.app.radar.filter

import com.evberio.android.app.core.data.model.DisplayStat
import io.reactivex.rxjava3.core.Single

/**
 * The presenter of the display settings page (DisplaySettingsFragment): the chosen stats (kept
 * across recreation by the fragment), the choice of one stat ([deactivate] undoes the chip when the
 * choice is refused) and the block toggle, whose result the settings screen waits for when it
 * saves.
 */
interface DisplaySettingsPresenter {
    val selectedStats: MutableList<DisplayStat>
    fun start()
    fun onResume()
    fun onStatSelected(stat: DisplayStat, selected: Boolean, deactivate: () -> Unit)
    fun onBlockToggled(isBlockToggled: Boolean): Single<Boolean>
}
