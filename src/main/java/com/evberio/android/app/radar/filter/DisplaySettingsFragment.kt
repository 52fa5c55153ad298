/*
 * Shows the selectable display stats as chips in a flexbox and passes chip taps and the block
 * switch state to an injected presenter. The presenter drives the screen back through the
 * DisplaySettingsView methods: it adds or clears chips, fills in the description and reports when
 * the limit is hit. The selection survives recreation because the stat ordinals are saved to the
 * bundle. They are written back into presenter.selectedStats in onCreateView, before
 * presenter.start() runs in onViewCreated.
 */
package com.evberio.android.app.radar.filter

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.ui.components.SelectableTextView
import com.evberio.android.app.core.utils.UiErrorHandler
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class DisplaySettingsFragment : Fragment(), DisplaySettingsView, HasAndroidInjector {

    @Inject
    lateinit var presenter: DisplaySettingsPresenter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection has to come first because restoreSelectedStats in onCreateView already uses
        // the presenter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(
            R.layout.fragment_radar_display_settings,
            container,
            false
        ).also {
            // This runs before onViewCreated calls presenter.start(), so the presenter starts with
            // the restored selection.
            restoreSelectedStats(savedInstanceState)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The margins are set on the one shared layoutParams object before the presenter can add
        // chips. Every chip reuses that instance, so the right and bottom gaps apply to all of
        // them.
        layoutParams.setMargins(0, 0, paddingSmall, paddingSmall)
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The bundle holds enum ordinals. Restoring indexes DisplayStat.values() by position, so a
        // saved ordinal maps to whichever constant sits at that position when the state is
        // restored.
        outState.putIntegerArrayList(BUNDLE_KEY_SELECTED_DISPLAY_STATS, selectedStatOrdinals)
        super.onSaveInstanceState(outState)
    }

    private fun restoreSelectedStats(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // A missing list leaves the presenter's selection untouched. A present list, even an
            // empty one, replaces it: saved [0, 2] becomes values()[0] and values()[2].
            savedInstanceState.getIntegerArrayList(BUNDLE_KEY_SELECTED_DISPLAY_STATS)?.let { statOrdinals ->
                presenter.selectedStats.clear()
                statOrdinals.forEach { statOrdinal ->
                    presenter.selectedStats.add(DisplayStat.values()[statOrdinal])
                }
            }
        }
    }

    override fun showDescription(maxSelectedStats: String) {
        // The view callbacks use view!!, so the presenter may only call them while the fragment's
        // view exists.
        view!!.findViewById<TextView>(R.id.listViewDescription).text =
            getString(R.string.display_settings_description, maxSelectedStats)
    }

    override fun addStatChip(displayStat: DisplayStat, selected: Boolean) {
        view!!.findViewById<FlexboxLayout>(R.id.displayStatsContainer).addView(createChip(displayStat, selected))
    }

    override fun showLimitReached() {
        UiErrorHandler.showMessage(
            context,
            R.string.fragment_display_settings_reached_limit_of_selectable_items
            )
    }

    override fun clearChips() {
        view!!.findViewById<FlexboxLayout>(R.id.displayStatsContainer).removeAllViews()
    }

    /**
     * Reads the switch's current state and returns the presenter's Single unchanged. Nothing is
     * subscribed here.
     */
    fun getBlockToggleResult(): Single<Boolean> {
        val isBlockToggled = view!!.findViewById<Switch>(R.id.block_toggle).isChecked
        return presenter.onBlockToggled(isBlockToggled)
    }

    override fun setBlockToggle(isBlockToggled: Boolean) {
        view!!.findViewById<Switch>(R.id.block_toggle).isChecked = isBlockToggled
    }

    private fun createChip(stat: DisplayStat, selected: Boolean) =
        SelectableTextView(activity, null).apply {
            // Every chip shares the single lazily built params object rather than getting its own.
            layoutParams = this@DisplaySettingsFragment.layoutParams
            background = AppCompatResources.getDrawable(requireContext(), R.drawable.tag_background)
            // Both flags start from the same value so a restored or preselected chip looks
            // selected from the start.
            isActivated = selected
            isSelected = selected
            gravity = Gravity.CENTER
            setPadding(
                paddingLarge,
                paddingSmall,
                paddingLarge,
                paddingSmall
            )
            setText(stat.title)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(
                ContextCompat.getColorStateList(requireContext(), R.color.color_state_display_settings_chips)
            )

            setOnSelectListener(object : SelectableTextView.OnSelectListener {
                override fun onSelectionChanged(view: SelectableTextView, selected: Boolean) {
                    // The chip flips its own activation instead of using the passed flag, then
                    // reports the new state. The presenter can call the lambda to undo the change,
                    // which clears both flags so the chip shows as unselected again.
                    view.isActivated = !view.isActivated
                    presenter.onStatSelected(stat, view.isActivated) {
                        view.isActivated = false
                        view.isSelected = false
                    }
                }
            })
        }

    /**
     * Resources are read lazily, on first use, once the fragment is attached. The dimension is
     * truncated to whole pixels, so 7.5 becomes 7.
     */
    private val paddingSmall: Int by lazy {
        resources.getDimension(R.dimen.fragment_radar_display_settings_chip_padding_small).toInt()
    }

    private val paddingLarge: Int by lazy {
        resources.getDimension(R.dimen.fragment_radar_display_settings_chip_padding_large).toInt()
    }

    private val layoutParams: FlexboxLayout.LayoutParams by lazy {
        FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A fresh ArrayList is built because putIntegerArrayList accepts only an ArrayList.
     */
    private val selectedStatOrdinals: ArrayList<Int>
        get() = ArrayList(presenter.selectedStats.map { it.ordinal })

    companion object {
        private const val BUNDLE_KEY_SELECTED_DISPLAY_STATS = "selected_display_stats"
    }
}
