/*
 * Builds a vertical list of radio buttons in code, one per enum option, and stores the checked
 * option as the stat's only value. Each button's view id is set to its option's index, so the
 * RadioGroup's checked id maps straight back into the options list when the user picks one. The
 * choice is then written to stat.values and reported to the listener. The group gets a fixed id so
 * that a ConstraintSet can pin it to all four sides of this layout.
 */
package profile.stat

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.imageformat.AppUtils
import app.profile.navigation.ProfileStat
import app.vellarel.StatChangeListener
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource

class SingleChoiceStatView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context) {

    /**
     * Unlike the grid view, leading NO_ENTRY options are always dropped here; the order of this
     * list sets the button ids.
     */
    private val options: List<EnumWithValueResource> = stat.options
        .filterIsInstance<EnumWithValueResource>()
        .dropWhile { (it as Enum<*>).name == "NO_ENTRY" }

    private val radioGroup: RadioGroup = RadioGroup(context)

    init {
        // Converted from dp once; margin spaces the buttons and pads them vertically, while
        // padding pads them horizontally.
        val margin = AppUtils.dpToPx(context, 8)
        val padding = AppUtils.dpToPx(context, 12)

        val marginTop = resources.getDimensionPixelSize(R.dimen.profile_padding)
        setPadding(0, marginTop, 0, 0)

        radioGroup.apply {
            orientation = RadioGroup.VERTICAL
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // The group reports the checked button's id, which is the option index assigned below.
            setOnCheckedChangeListener { group, checkedId -> onOptionChecked(group, checkedId) }
            // fixed id, referenced by the constraints below
            id = 98629247
        }

        options.forEachIndexed { index, option ->
            val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.MATCH_PARENT
            ).also {
                it.setMargins(margin, margin, margin, margin)
            }

            val radioButton = AppCompatRadioButton(context).apply {
                this.layoutParams = layoutParams
                setPadding(padding, margin, padding, margin)
                // The radio circle is replaced by a transparent drawable, so the selector
                // background and text colour alone show which button is checked.
                setButtonDrawable(R.color.transparent)
                setTextColor(ContextCompat.getColorStateList(context, R.color.selector_rb_text))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                minWidth = AppUtils.dpToPx(context, 120)
                setBackgroundResource(R.drawable.selector_bg_rb)
                gravity = Gravity.CENTER
                setText(option.valueResource)
                // The index doubles as the id that selectOption uses to read options, so ids run
                // 0, 1, 2 and so on in list order.
                id = index
                // Pre-checks the button whose option is already stored in stat.values.
                if (stat.values.contains(option)) {
                    isChecked = true
                }
            }
            radioGroup.addView(radioButton)
        }
        // The group is added before applyConstraints, because the ConstraintSet is cloned from the
        // children present at that moment.
        addView(radioGroup)

        applyConstraints()
    }

    private fun onOptionChecked(group: RadioGroup, checkedOptionId: Int) {
        selectOption(checkedOptionId)
    }

    private fun selectOption(optionIndex: Int) {
        // Example: checking the third button gives id 2, so options[2] becomes the sole value.
        stat.values = arrayOf(options[optionIndex])
        listener.onStatChanged(stat)
    }

    private fun applyConstraints() {
        // Connecting the start, end, top and bottom sides to the parent centres the wrap-content
        // group inside the padded area.
        setConstraintSet(ConstraintSet().apply {
            clone(this@SingleChoiceStatView)
            connect(radioGroup.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(radioGroup.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(radioGroup.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(radioGroup.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        })
    }
}
