/*
 * Lays out a profile's stats as a wrapping row of styled text chips, at most four lines. Assigning
 * profileDom rebuilds all chips from the current displayStats and font, so both must be set before
 * the profile. Changing them afterwards has no effect until profileDom is assigned again. A VIP
 * chip comes first when isNew() is true, followed by one chip per stat that has an entry.
 */
package com.evberio.android.app.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.A_2
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.DisplayStat

/**
 * Predesigned view to display a grid of stats for a profile.
 */

class BigGridVipStatsView : FlexboxLayout {

    /**
     * Profile to read the stats from.
     */
    var profileDom: ProfileDom? = null
        set(value) {
            // Chips are rebuilt before the field is stored; assigning null leaves the old chips on
            // screen.
            value?.let {
                populateStats(it)
            }
            field = value
        }

    /**
     * List of stats to include in the view.
     */
    var displayStats: List<DisplayStat> = listOf()

    /**
     * The font.
     */
    var font: Typeface? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
        maxLine = 4
        // If loading throws NotFoundException, font stays null and the chips keep the default
        // typeface.
        font = try {
            ResourcesCompat.g(context, R.font.roboto_regular)
        } catch (ignored: Resources.NotFoundException) {
            null
        }
    }

    private fun populateStats(profile: ProfileDom) {
        // One shared params object serves every chip, with margins of 6 left and right, 4 top and
        // 8 bottom, in raw pixels.
        val layoutParams = LayoutParams(-2, -2)
        val topBottom = 4
        layoutParams.setMargins(6, topBottom, 6, topBottom * 2)
        // Clears previous chips so that reassigning profileDom does not append duplicates.
        removeAllViews()
        if (profile.isNew()) {
            addView(createVipView(), layoutParams)
        }
        for (displayStat in displayStats) {
            if (!displayStat.hasNoEntry(profile)) {
                val statView: A_2 = createStatView(displayStat, profile)
                addView(statView, layoutParams)
            }
        }
    }

    private fun createStatView(displayStat: DisplayStat, profile: ProfileDom): A_2 {
        val plComponent = A_2(context)
        val value = displayStat.getValue(profile)
        // A value with a string resource takes precedence; otherwise the stat formats its own text
        // for the profile.
        val resid = value?.valueResource
        if (resid != null) plComponent.setText(resid)
        else plComponent.text = displayStat.getDisplayString(plComponent.context, profile)
        // Each chip is single-line and end-ellipsized. Padding and lineHeight are in raw pixels,
        // while textSize is in sp.
        plComponent.maxLines = 1
        plComponent.textSize = 13.0f
        font?.let { plComponent.setTypeface(it) }
        plComponent.lineHeight = 16
        plComponent.ellipsize = TextUtils.TruncateAt.END
        plComponent.setPadding(8, 0, 8, 0)
        plComponent.gravity = 17
        plComponent.background = ContextCompat.getDrawable(plComponent.context, R.drawable.stat_background)
        plComponent.elevation = 10.0f
        plComponent.setTextColor(ContextCompat.getColor(plComponent.context, R.color.plBlue))
        return plComponent
    }

    /**
     * Styled the same as the stat chips, but with red text and no elevation.
     */
    private fun createVipView(): A_2 {
        val plComponent = A_2(context)
        plComponent.setText(R.string.vip_member)
        plComponent.maxLines = 1
        plComponent.textSize = 13.0f
        font?.let { plComponent.setTypeface(it) }
        plComponent.lineHeight = 16
        plComponent.ellipsize = TextUtils.TruncateAt.END
        plComponent.setPadding(8, 0, 8, 0)
        plComponent.gravity = 17
        plComponent.background = ContextCompat.getDrawable(plComponent.context, R.drawable.stat_background)
        plComponent.setTextColor(ContextCompat.getColor(plComponent.context, R.color.plRed))
        return plComponent
    }
}
