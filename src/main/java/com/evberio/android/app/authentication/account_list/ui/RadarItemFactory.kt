package com.evberio.android.app.authentication.account_list.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Page transformer of the account pager: the page in the middle is shown at full size, the pages
 * beside it shrink and fade with their distance from the middle.
 */
class RadarItemFactory : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val distance = abs(position).coerceAtMost(1f)
        val scale = 1f - distance * (1f - MIN_SCALE)
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - distance * (1f - MIN_ALPHA)
    }

    private companion object {
        const val MIN_SCALE = 0.8f
        const val MIN_ALPHA = 0.5f
    }
}
