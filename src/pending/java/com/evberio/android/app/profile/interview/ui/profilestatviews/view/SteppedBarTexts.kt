/*
 * Lays out one text label per possible value above a discrete seek bar, places each along the
 * bar's width by horizontal bias, and highlights the label under the current step. Labels are
 * built in the constructor with a ConstraintSet cloned from the inflated layout. Their ids, the
 * set and the findViewById lookups all rely on label ids being index plus one. Moving the bar
 * stores the matching enum value in the stat and notifies the listener, and a stored value that
 * equals one of the labels is preselected.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.utils.KeyboardUtils
import enums.EnumWithValueResource
import listeners.ProfileItemListener

class SteppedBarTexts(
    context: Context,
    val stat: ProfileItem,
    val listener: ProfileItemListener
) : ConstraintLayout(context) {

    /**
     * Only leading NO_ENTRY entries are dropped; the list must hold at least one value, since the
     * first item initialises selectedItem.
     */
    private val texts: List<EnumWithValueResource> = stat.possibleValues()
        .filterIsInstance<EnumWithValueResource>()
        .dropWhile { (it as Enum<*>).name == "NO_ENTRY" }
    private val minItemHeight = KeyboardUtils.dpToPx(context, 32)

    private lateinit var selectedItem: TextView
    var set: ConstraintSet = ConstraintSet()

    private val seekbarBackground: View by lazy { findViewById<View>(R.id.seekbar_background) }
    private val seekBarLazy: SeekBar by lazy { findViewById<SeekBar>(R.id.seek_bar_texts) }
    private val seekBar: SeekBar
        get() = seekBarLazy

    init {
        setPadding(0, resources.getDimensionPixelSize(R.dimen.steppedbartexts_padding_top), 0, 0)
        LayoutInflater.from(context).inflate(R.layout.view_stepped_bar_texts, this, true)
        clipChildren = false

        setupSeekBar()

        // Cloned after inflation so the set keeps the layout's own constraints, and before items
        // are added so it can receive theirs.
        set.clone(this)

        val textStartPadding = KeyboardUtils.dpToPx(context, TEXT_PADDING)

        val createdItemIds = texts.mapIndexed { i, it ->
            val itemView = TextView(context).apply {
                setTextAppearance(R.style.InterviewItemText_Regular)
                setTextColor(ContextCompat.getColorStateList(context, R.color.sl_stepped_texts_text))
                setText(it.valueResource)
                gravity = Gravity.CENTER
                // Ids start at 1, so step progress maps to view id progress + 1 in
                // setTextSelected.
                id = i + 1
                minHeight = minItemHeight
                // add padding on first and last item
                if (i == 0) {
                    setPadding(textStartPadding, 0, 0, 0)
                    selectedItem = this
                    // align seekbar under first item
                    set.connect(seekbarBackground.id, ConstraintSet.TOP, id, ConstraintSet.BOTTOM)
                } else if (i == texts.size - 1) {
                    setPadding(0, 0, textStartPadding, 0)
                }

                // With three labels the biases are 0, 0.5 and 1, placing them at the left edge,
                // centre and right edge of the seek bar.
                val bias = i.toFloat() / (texts.size - 1)
                positionItem(id, bias)
                // Added before preselection because setTextSelected finds the label by id inside
                // this layout.
                addView(this)

                // if the stat was populated then preselect that step
                if (stat.selectedValues().contains(it)) {
                    // Setting the progress afterwards fires the already attached listener whenever
                    // i is not 0, which saves the same value again and notifies the listener
                    // during construction.
                    setTextSelected(i)

                    // Set the corresponding seek bar progress
                    seekBar.progress = i
                }
            }
            itemView.id
        }
        // applyTo rewrites each child's layout params from the set, including its size, so the
        // wrap_content reset below must follow it.
        set.applyTo(this)

        // we need to reset the layout params back to wrap_content for all child views
        createdItemIds.forEach { id ->
            val textView = findViewById<TextView>(id)
            textView.layoutParams = textView.layoutParams.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun positionItem(id: Int, bias: Float) {
        set.connect(id, ConstraintSet.START, seekBar.id, ConstraintSet.START)
        set.connect(id, ConstraintSet.END, seekBar.id, ConstraintSet.END)
        set.connect(id, ConstraintSet.BOTTOM, seekBar.id, ConstraintSet.TOP)
        set.setHorizontalBias(id, bias)
    }

    private fun onStepSelected(progress: Int) {
        setTextSelected(progress)
        // The enum itself is stored, which is what the contains check in the constructor compares
        // against.
        stat.updateSelectedValues(arrayOf<Any>(texts[progress]))
        listener.onStatChanged(stat)
    }

    private fun setupSeekBar() {
        seekBar.max = texts.size - 1 // SeekBar max should be 1 less than the number of steps
        // Set before the listener is attached, so this does not trigger onStepSelected.
        seekBar.progress = 0 // Adjust starting position of the slider
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                onStepSelected(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        // The seek bar starts in the unselected state
        seekBar.isSelected = false
    }

    private fun setTextSelected(progress: Int) {
        // Set previous selected item to default style
        selectedItem.apply {
            isSelected = false
            // setTextAppearance resets the text colour, so each setTextColor call comes after it.
            setTextAppearance(R.style.InterviewItemText_Regular)
            setTextColor(ContextCompat.getColor(context, R.color.text_unselected))
        }
        seekBar.isSelected = true

        // Set new selected item style and update reference to it
        val currentItem = findViewById<TextView>(progress + 1).apply {
            setTextAppearance(R.style.InterviewItemText_SemiBold)
        }
        selectedItem = currentItem
        currentItem.apply {
            isSelected = true
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    companion object {
        private const val TEXT_PADDING = 8
    }
}
