/*
 * Shows the radar display options as a wrapping grid of selectable text chips plus two switches,
 * and hands the user's choices to an activity-scoped view model. Each chip tap goes through
 * toggleDisplayStat to the view model, which can reject it through a callback that clears the
 * chip. The view model's LiveData then drives the selected-count label and the error messages. The
 * view model is created lazily from the injected factory, so injection in onAttach must run first.
 * The binding exists only between onCreateView and onDestroyView, so saveDisplaySettings may only
 * be called while the view is alive.
 */
package com.evberio.android.app.radar.filter.display

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.flexbox.FlexboxLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.ui.components.SelectableTextView
import com.evberio.android.app.core.utils.UiErrorHandler

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import databinding.RadarDisplaySettingsBinding
import injection.FragmentInjector

import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

class RadarDisplaySettingsFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var _binding: RadarDisplaySettingsBinding? = null

    /**
     * Scoped to the activity, so the selection state outlives this fragment's view and is shared
     * with anything else in that activity that asks for the same class.
     */
    private val viewModel: RadarDisplaySettingsViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(RadarDisplaySettingsViewModel::class.java)
    }

    private val paddingSmall: Int by lazy { resources.getDimension(R.dimen.padding_small).toInt() }

    private val paddingLarge: Int by lazy { resources.getDimension(R.dimen.padding_large).toInt() }

    /**
     * A single LayoutParams instance shared by every chip, so its margins are set once in
     * onViewCreated and apply to all chips.
     */
    private val params: FlexboxLayout.LayoutParams by lazy {
        FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Fills the @Inject fields before the lazy viewModel can be read, since that needs
        // viewModelFactory.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RadarDisplaySettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references because the fragment can outlive its view; binding then throws
        // until the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before populateDisplayStats hands params to the chips, giving right and bottom
        // gaps of paddingSmall between wrapped items.
        params.setMargins(0, 0, paddingSmall, paddingSmall)
        populateDisplayStats()
        observeDisplayStatsSelectedNumber()
        observeDisplayStatsLimitReached()
        bindHeadlineSwitch()
        bindVipStatsSwitch()
    }

    private fun createDisplayStatView(displayStat: DisplayStat, isSelected: Boolean, typeface: Typeface?): View {
        val view = SelectableTextView(requireActivity(), null)
        view.layoutParams = params
        view.background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_radar_button_bg)
        // Both flags start from whether the stat is already in the view model's selection.
        view.isActivated = isSelected
        view.isSelected = isSelected
        view.gravity = Gravity.CENTER
        view.textSize = 13f
        typeface?.let {
            view.typeface = it
        }
        view.setLineHeight(16)
        view.letterSpacing = 0.025f
        view.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall)
        view.setText(displayStat.title)
        view.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.selector_radar_settings_display_size_text))
        view.setOnSelectListener { selectedView, selected ->
            toggleDisplayStat(displayStat, selectedView, selected)
        }
        return view
    }

    private fun toggleDisplayStat(displayStat: DisplayStat, view: SelectableTextView, selected: Boolean) {
        // Flips the activation and reports the new state to the view model. Example: if the limit
        // were 6 with 6 already chosen, an inactive chip becomes active, the view model rejects
        // it, and the callback clears both flags.
        view.isActivated = !view.isActivated
        // Resets the view when the selection limit has been reached
        viewModel.onStatToggled(displayStat, view.isActivated, { view.setActivated(false); view.setSelected(false) })
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding: RadarDisplaySettingsBinding get() = _binding!!

    private fun observeDisplayStatsLimitReached() {
        // Observed with viewLifecycleOwner, so old observers are removed with the view and each
        // recreated view registers afresh.
        viewModel.errorLiveData.observe(
            viewLifecycleOwner,
            Observer { UiErrorHandler.showMessage(requireContext(), it) }
        )
    }

    private fun observeDisplayStatsSelectedNumber() {
        // Rewrites the label on each posted count, including the first count posted from the view
        // model's init.
        viewModel.countSelectedStatsLiveData.observe(
            viewLifecycleOwner,
            Observer { binding.selectedStatsCount.text = "$it/6" }
        )
    }

    private fun populateDisplayStats() {
        // Falls back to null if the font resource is missing, and createDisplayStatView then keeps
        // the default typeface.
        val typeface = try {
            ResourcesCompat.getFont(requireContext(), R.font.font_medium)
        } catch (e: Resources.NotFoundException) {
            null
        }
        // Adds one chip per available stat to the flexbox container, in the view model's order.
        viewModel.availableDisplayStats.forEach { displayStat ->
            binding.displayStatsContainer.addView(
                createDisplayStatView(
                    displayStat,
                    viewModel.selectedDisplayStats.contains(displayStat),
                    typeface
                )
            )
        }

    }

    private fun bindHeadlineSwitch() {
        // The switches show the view model's loaded values; later changes to them are read only by
        // saveDisplaySettings.
        binding.headlineSwitch.setChecked(viewModel.showHeadlineOnBigGrid)
    }

    private fun bindVipStatsSwitch() {
        binding.vipStatsSwitch.setChecked(viewModel.showVipStatsOnBigGrid)
    }

    /**
     * Reads the current switch states, so the view must exist; the stat selection is already held
     * in the view model.
     */
    fun saveDisplaySettings(): Single<Boolean> =
        viewModel.saveDisplaySettings(binding.headlineSwitch.isChecked, binding.vipStatsSwitch.isChecked)

    companion object {
        fun newInstance() = RadarDisplaySettingsFragment()
    }
}
