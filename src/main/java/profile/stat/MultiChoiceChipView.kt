/*
 * Builds a vertical column of toggleable text items for a multi-choice stat entirely in code.
 * Options are filtered so that NO_ENTRY entries before the first kept option are skipped. Each
 * remaining option becomes a TextView tagged with that option and is marked activated if
 * stat.values already holds it. The column sits in a LinearLayout constrained to all four parent
 * edges. A tap flips the view's activated flag, adds or removes its tag in stat.values and
 * notifies the listener; no minimum or maximum count is checked here.
 */
package profile.stat

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import app.imageformat.AppUtils
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import app.profile.navigation.ProfileStat
import app.vellarel.StatChangeListener

class MultiChoiceChipView(context: Context, val stat: ProfileStat, val listener: StatChangeListener) : ConstraintLayout(context) {

    private val items: MutableList<EnumWithValueResource> = arrayListOf()
    private val container: LinearLayout

    init {
        // Becomes true once an option has been kept; from then on every later option is added,
        // including a later NO_ENTRY.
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

        // The same 8dp value, in pixels, serves as both margin and padding for every item.
        val item_spacing = AppUtils.dpToPx(context, 8)

        // Top padding equal to the titleHeight dimension leaves that much space above the column.
        this.setPadding(0,
            context.resources.getDimensionPixelSize(R.dimen.titleHeight), 0, 0)

        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // fixed id, needed to constrain the container to the parent
            this.id = -410956671
        }

        for (item in items) {
            val itemView = TextView(context)

            val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(item_spacing, item_spacing, item_spacing, item_spacing)
            }
            itemView.layoutParams = params

            itemView.setPadding(item_spacing, item_spacing, item_spacing, item_spacing)

            // A color state list lets the text color be resolved from the view's state instead of
            // being fixed.
            itemView.setTextColor(ContextCompat.getColorStateList(context, R.color.stat_selector_color))
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.toFloat())

            itemView.setBackgroundResource(R.drawable.stat_item_single_selection_background)

            itemView.minWidth = AppUtils.dpToPx(context, 120)
            itemView.gravity = Gravity.CENTER

            // The tag carries the option itself, and toggleItem reads it back to know which value
            // to add or remove.
            itemView.tag = item

            itemView.setText(item.valueResource)
            itemView.setOnClickListener {
                toggleItem(it)
            }

            // Items start activated only when stat.values already holds their option, so the
            // initial look matches the stored selection.
            if (stat.values.contains(item)) {
                itemView.isActivated = true
            }

            container.addView(itemView)
        }

        // add container to ViewGroup
        addView(container)

        // apply constraints to position container
        applyConstraints()
    }

    private fun toggleItem(view: View) {
        val tag = view.tag
        // The view's activated flag decides the direction of the toggle, so it must stay in step
        // with stat.values.
        if (view.isActivated) {
            view.isActivated = false

            // Removes every entry equal to the tag.
            stat.values = stat.values.filter {
                it != tag
            }.toTypedArray()
        } else {
            view.isActivated = true

            // The contains check keeps a value from being stored twice.
            if (!stat.values.contains(tag)) {
                val values = stat.values.toMutableList()
                values.add(tag)
                stat.values = values.toTypedArray()
            }
        }

        // Every tap notifies the listener, whichever way the item was toggled.
        listener.onStatChanged(stat)
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        // Cloning copies the constraints of the current children, so this runs after addView; it
        // also relies on the container having an id.
        constraintSet.clone(this)

        // With start and end, and top and bottom, each tied to the parent, the wrap-content
        // container is centered in the layout by the default 0.5 bias.
        constraintSet.connect(container.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(container.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(container.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(container.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        this.setConstraintSet(constraintSet)
    }
}
