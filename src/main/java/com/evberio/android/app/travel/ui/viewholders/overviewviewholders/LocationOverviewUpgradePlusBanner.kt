/*
 * Shows an upgrade banner in the overview. Its text is built from two string resources: a bold
 * title, then a subtitle in a separate colour, with the whole text tinted purple. A tap on the
 * text or on the background layout calls the parent callback's upgrade handler. The list item
 * passed to bind is not used.
 */
package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import app.util.extensions.getStringResource
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

class LocationOverviewUpgradePlusBanner(
    item: View,
    viewHolderCallback: OverviewViewHolder.ViewHolderCallback
) : OverviewViewHolder(item, viewHolderCallback) {

    private val backgroundLayout: ConstraintLayout by lazy {
        item.findViewById(R.id.travelBannerLayout)
    }
    private val travelInfoText: TextView by lazy {
        item.findViewById(R.id.travelInfoText)
    }

    override fun recycle() {
        //NOOP
    }

    override fun bind(item: OverviewListItem) {
        travelInfoText.setTextColor(
            ContextCompat.getColorStateList(
                itemView.context,
                R.color.purple
            )
        )

        // Each span covers exactly the characters appended right before it. For a 5-character
        // title, bold covers 0 to 5, the space sits at index 5, and the colour span starts at 6
        // and runs to the end.
        val spannable = SpannableStringBuilder()
        val boldSpan = StyleSpan(Typeface.BOLD)
        var length = spannable.length
        spannable.append(getStringResource(R.string.travel_ExploreAvailableTravels_upgradeBanner_text_title))
        // With inclusive-exclusive bounds, text inserted at a span's start takes that span's
        // style, while text inserted at its end does not.
        spannable.setSpan(boldSpan, length, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.append(" ")
        // The subtitle colour set by this span overrides the purple text colour set above, but
        // only inside its own range.
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.orangePlus))
        length = spannable.length
        spannable.append(getStringResource(R.string.travel_ExploreAvailableTravels_upgradeBanner_text_subtitle))

        spannable.setSpan(foregroundSpan, length, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // The builder is copied into an immutable SpannedString before it is handed to the view.
        travelInfoText.text = SpannedString.valueOf(spannable)

        // Both the text and the background layout lead to the same upgrade callback, so a tap
        // anywhere on the banner triggers it.
        travelInfoText.setOnClickListener { viewHolderCallback.onUpgradeToPlusClicked() }

        setupClickListener()

    }

    private fun setupClickListener() {
            backgroundLayout.setOnClickListener {
                viewHolderCallback.onUpgradeToPlusClicked()
            }
    }

}
