/*
 * Builds a wrapping row of small text bubbles that summarize one profile. Assigning profileDom
 * clears the layout and rebuilds it: first a promoted badge when the profile's display options
 * mark it as plus, then one bubble for each entry of displayStats that has a value for that
 * profile. displayStats is only read inside that rebuild, so it must be set before profileDom, and
 * changing it afterwards has no visible effect until profileDom is assigned again.
 */
package com.evberio.android.app.talvotia.discover.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.profile.data.model.ProfileDom

open class BigGridVipStatsView(context: Context, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {

    var profileDom: ProfileDom? = null
        set(profileDom) {
            field = profileDom
            // Assigning null stores null but leaves the previously built bubbles on screen.
            profileDom?.let { populateStats(it) }
        }

    /**
     * The list order decides the bubble order, and the list is only read when profileDom is
     * assigned.
     */
    var displayStats = listOf<DisplayStat>()

    /**
     * Loaded once per view; if the font resource cannot be found, the bubbles keep the default
     * typeface.
     */
    var font: Typeface? = try {
        ResourcesCompat.getFont(context, R.font.open_sans_regular)
    } catch (ex: Resources.NotFoundException) {
        null
    }

    init {
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
        // Bubbles wrap onto new rows, with the layout capped at four flex lines.
        maxLine = 4
    }

    private fun populateStats(dom: ProfileDom) {
        // One LayoutParams instance is passed to every child added in this pass; setMargins takes
        // raw pixels, not dp.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(6, 4, 6, 8) // horizontal, top and bottom margins

        // Clearing first keeps repeated profile assignments from piling up duplicate bubbles.
        removeAllViews()

        if (dom.displayOptions.isPlus) {
            val vipBadge = createVipBadge()
            addView(vipBadge, params)
        }

        displayStats.forEach { stat ->
            if (!stat.hasNoEntry(dom)) {
                val view = createStatView(stat, dom)
                addView(view, params)
            }
        }
    }

    private fun createStatView(stat: DisplayStat, profileDom: ProfileDom) =
        AppCompatTextView(context).apply {
            // Resource text from the stat's value wins; the display string is used only when there
            // is no value or it has no resource.
            stat.getValue(profileDom)?.valueResource?.let {
                setText(it)
            } ?: setText(stat.getDisplayString(context, profileDom))
            maxLines = 1
            textSize = 13f
            font?.let {
                typeface = it
            }
            // The line height is given in pixels.
            setLineHeight(16)
            ellipsize = TextUtils.TruncateAt.END
            setPadding(8, 0, 8, 0) // left, right
            gravity = Gravity.CENTER

            background = ContextCompat.getDrawable(context, R.drawable.bg_bubble_small)
            // Only the stat bubbles get elevation; the badge below stays flat and differs only in
            // text and color.
            elevation = 10f

            setTextColor(ContextCompat.getColor(context, R.color.content_primary_dark))
        }

    private fun createVipBadge() =
        AppCompatTextView(context).apply {
            setText(R.string.commercial_talvotia_promoted_text)
            maxLines = 1
            textSize = 13f
            font?.let {
                typeface = it
            }
            setLineHeight(16)
            ellipsize = TextUtils.TruncateAt.END
            setPadding(8, 0, 8, 0) // left, right
            gravity = Gravity.CENTER

            background = ContextCompat.getDrawable(context, R.drawable.bg_bubble_small)

            setTextColor(ContextCompat.getColor(context, R.color.vip))
        }
}
