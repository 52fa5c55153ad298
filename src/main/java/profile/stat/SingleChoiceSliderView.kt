/*
 * Presents a single-choice stat as a SeekBar with one text label per option placed above it, where
 * the bar's progress is the option index. Construction filters the options so that NO_ENTRY
 * entries before the first kept option are skipped, then configures the bar. It clones the
 * inflated constraints, adds labels with ids 1 to n spread along the bar by horizontal bias, and
 * applies the set. Moving the bar restyles the matching label and replaces stat.values with that
 * one option, then notifies the listener. setTextSelected depends on selectedItem, which the first
 * label sets, and finds labels by id index + 1.
 */
package profile.stat

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import app.imageformat.AppUtils
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import app.profile.navigation.ProfileStat
import app.vellarel.StatChangeListener

class SingleChoiceSliderView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context) {

    private val items: MutableList<EnumWithValueResource> = arrayListOf()
    /**
     * Collects the cloned layout constraints plus every label constraint added in init until
     * applyTo runs.
     */
    var set: ConstraintSet = ConstraintSet()
    private val itemMinHeight = AppUtils.dpToPx(context, 32)

    private val seekbarBackground: View by lazy {
        this.findViewById(R.id.seekBackground)
    }
    private val seekBar: SeekBar by lazy {
        this.findViewById(R.id.stat_seek_bar)
    }

    /**
     * Assigned by the first label in init; setTextSelected reads it, so it must not run before
     * that label exists.
     */
    private lateinit var selectedItem: TextView

    companion object {
        private const val ITEM_SPACING = 8
    }

    init {
        var firstEntry = false

        stat.options
            .filterIsInstance(EnumWithValueResource::class.java)
            .forEach { optionEnum ->
                if (firstEntry) {
                    items.add(optionEnum)
                } else {
                    // check that we don't add a NoEntry option first
                    if ((optionEnum as Enum<*>).name != "NO_ENTRY") {
                        items.add(optionEnum)
                        firstEntry = true
                    }
                }
            }

        setPadding(0,
            context.resources.getDimensionPixelSize(R.dimen.titleHeight), 0, 0)

        LayoutInflater.from(context).inflate(R.layout.stat_single_choice_slider, this, true)
        // Lets children draw outside this view's bounds.
        clipChildren = false

        // Has to run after items is filled, because the bar's max is taken from items.size.
        setupSeekBar()

        // Cloned after inflation so that the seek bar and background keep their layout constraints
        // when the set is applied again.
        set.clone(this)

        val item_spacing = AppUtils.dpToPx(context, ITEM_SPACING)
        val itemIds = items.mapIndexed { index, option ->
            val position = index + 1

            val item = TextView(context).apply {
                setTextAppearance(R.style.TextEditLabelInactive)
                setTextColor(ContextCompat.getColorStateList(context, R.color.stat_selector_color))
                setText(option.valueResource)
                gravity = Gravity.CENTER
                // Ids run from 1 to n, and setTextSelected relies on that when it looks up
                // newPosition + 1.
                id = position
                minHeight = itemMinHeight

                if (index == 0) {
                    setPadding(item_spacing, 0, 0, 0)
                    selectedItem = this
                    // The seek bar background's top is attached to the bottom of the first label.
                    set.connect(seekbarBackground.id, ConstraintSet.TOP, id, ConstraintSet.BOTTOM)
                } else if (index == items.size - 1) {
                    setPadding(0, 0, item_spacing, 0)
                }
            }
            // The bias is index / (n - 1), so four labels land at 0, 0.33, 0.67 and 1 across the
            // bar's width.
            positionItem(item.id, index / (items.size - 1).toFloat())
            this.addView(item)

            if (stat.values.contains(option)) {
                setTextSelected(index)
                // A nonzero index changes the progress and fires onProgressChanged, which rewrites
                // stat.values and notifies the listener during construction; index 0 fires nothing
                // because progress is already 0.
                seekBar.progress = index
            }

            item.id
        }
        set.applyTo(this)

        // Runs after applyTo and forces each label back to wrap-content in both directions,
        // replacing whatever size the applied set left on its layout params.
        for (id in itemIds) {
            val item = findViewById<TextView>(id)
            val params = item.layoutParams
            params.width = LayoutParams.WRAP_CONTENT
            params.height = LayoutParams.WRAP_CONTENT
            item.layoutParams = params
        }
    }

    private fun positionItem(id: Int, percent: Float) {
        set.connect(id, ConstraintSet.START, seekBar.id, ConstraintSet.START)
        set.connect(id, ConstraintSet.END, seekBar.id, ConstraintSet.END)
        set.connect(id, ConstraintSet.BOTTOM, seekBar.id, ConstraintSet.TOP)
        set.setHorizontalBias(id, percent)
    }

    private fun onItemSelected(index: Int) {
        setTextSelected(index)

        // A single-choice stat always ends up holding exactly the one option at the bar's
        // position.
        stat.values = arrayOf(items[index])
        listener.onStatChanged(stat)
    }

    private fun setupSeekBar() {
        // Progress from 0 to n - 1 maps directly onto indexes in items; progress is set to 0
        // before the listener is attached, so this setup fires no callback.
        seekBar.max = items.size-1
        seekBar.progress = 0

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Handles programmatic changes the same way as user drags, since fromUser is ignored.
            override fun onProgressChanged(seek_bar: SeekBar, position: Int, fromUser: Boolean) {
                onItemSelected(position)
            }

            override fun onStartTrackingTouch(seek_bar: SeekBar) {
            }

            override fun onStopTrackingTouch(seek_bar: SeekBar) {
            }
        })

        seekBar.isSelected = false
    }

    private fun setTextSelected(newPosition: Int) {
        // Returns the previously selected label to the inactive style before the new one is
        // highlighted.
        selectedItem.apply {
            isSelected = false
            setTextAppearance(R.style.TextEditLabelInactive)
            setTextColor(ContextCompat.getColor(context, R.color.text_blue))
        }

        seekBar.isSelected = true

        // Labels were given id index + 1, so position 2 finds the view with id 3.
        val item = findViewById<TextView>(newPosition+1)
        item.apply {
            setTextAppearance(R.style.TextEditLabelActive)
            selectedItem = this
            isSelected = true
            setTextColor(ContextCompat.getColor(context, R.color.text_blue_dark))
        }
    }
}
