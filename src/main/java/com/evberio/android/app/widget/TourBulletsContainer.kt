package com.evberio.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.evberio.android.app.R

/**
 * One bullet per page of the tour, the bullet of the current page selected (the tour screen
 * forwards its pager's page callbacks here).
 */
class TourBulletsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var currentPage = 0

    fun initBullets(count: Int) {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.tour_bullet_size)
        repeat(count) {
            addView(View(context).apply {
                setBackgroundResource(R.drawable.tour_bullet)
                layoutParams = LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 }
            })
        }
        currentPage = 0
        selectBullet(currentPage)
    }

    fun onPageSelected(position: Int) {
        currentPage = position
        selectBullet(position)
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The selection follows the settled page; a scroll in progress changes nothing.
    }

    fun onPageScrollStateChanged(state: Int) {
        selectBullet(currentPage)
    }

    private fun selectBullet(index: Int) {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
    }
}
