/*
 * A full-screen overlay that shows three tiles, one each for list, two-column grid and
 * three-column grid, over a dark background. A tap on a tile reports that tile's menu id and then
 * dismisses the overflow menu through callback. When the view is built, the arrow hint and its
 * description slide up into place. Once the description's slide ends, the arrow keeps swinging
 * sideways for as long as the view is attached. onAttachedToWindow and onDetachedFromWindow start
 * and cancel that swing.
 */
package com.evberio.android.app.radar.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.radar.ui.PRToolBar
import com.evberio.android.app.utils.AnimatorEndAdapter
import g.a_2

/**
 * Overlay that showcases the available list layouts and animates a hint arrow.
 */
class ListShowCaseView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val slideDuration = 750L
    // Starting vertical translation, in pixels, for both hint views, which slide from here up to
    // 0.
    private val initialOffsetY = 2000f
    private val hintDelay: Long = 100L
    private val translationDistance = 30f
    private val animatorDuration: Long = 300
    // Stays null until the description's slide-in ends, so the attach and detach hooks may find
    // nothing to start or cancel.
    private var hintAnimator: ObjectAnimator? = null

    // Must be assigned before any tile is tapped, since every click handler reads it.
    lateinit var callback: PRToolBar.ToolBarCallback

    // These lookups resolve on first use, which happens in init after the inflate, so they must
    // not be read before that inflate runs.
    private val arrowHint: ImageView by lazy { findViewById<ImageView>(R.id.arrow_hint) }
    private val hintDescription by lazy { findViewById<TextView>(R.id.hint_description) }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_87))
        // attachToRoot is true, so the inflated children are added to this layout and the returned
        // view is this layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.listshowcaseview, this, true)

        //listitem
        val listItemGridContainer = view.findViewById<View>(R.id.list_mock)
        listItemGridContainer.findViewById<TextView>(R.id.text).setText(R.string.menu_list)
        listItemGridContainer.findViewById<TextView>(R.id.text).setTextColor(
            ContextCompat.getColorStateList(context, R.color.color_state_plus_color))
        listItemGridContainer.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_list_padding)
        listItemGridContainer.background = a_2.b(context, R.drawable.default_list_selector)
        listItemGridContainer.setOnClickListener { onListSelected(it) }

        //bigItemGridContainer
        val bigItemGridContainer = view.findViewById<View>(R.id.big_grid_mock)
        bigItemGridContainer.findViewById<TextView>(R.id.text).setText(R.string.menu_grid_two_columns)
        bigItemGridContainer.findViewById<TextView>(R.id.text).setTextColor(
            ContextCompat.getColorStateList(context, R.color.color_state_plus_color))
        bigItemGridContainer.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_grid_big_padding)
        bigItemGridContainer.background = a_2.b(context, R.drawable.default_list_selector)
        bigItemGridContainer.setOnClickListener { onGridTwoColumnsSelected(it) }

        //smallItemGridContainer
        val smallItemGridContainer = view.findViewById<View>(R.id.small_grid_mock)
        smallItemGridContainer.findViewById<TextView>(R.id.text).setText(R.string.menu_grid_three_columns)
        // This is the only tile that uses the accent color state list, while the other two use the
        // plus color list.
        smallItemGridContainer.findViewById<TextView>(R.id.text).setTextColor(
            ContextCompat.getColorStateList(context, R.color.color_state_accent))
        smallItemGridContainer.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_grid_small_padding)
        smallItemGridContainer.background = a_2.b(context, R.drawable.default_list_selector)
        smallItemGridContainer.setOnClickListener { onGridThreeColumnsSelected(it) }

        arrowHint.translationY = initialOffsetY
        // The arrow slides in over 750 ms. The description starts 100 ms later, so the arrow
        // leads.
        arrowHint.animate().translationY(0f).setDuration(slideDuration).start()

        hintDescription.translationY = initialOffsetY
        hintDescription.animate().translationY(0f).setDuration(slideDuration).setStartDelay(hintDelay).setListener(
            object : AnimatorEndAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Animates from the current translationX, which is 0 at this point, to 30 px.
                    // REVERSE with INFINITE swings it back and forth until the view is detached.
                    val objAnimator: ObjectAnimator = ObjectAnimator.ofFloat(arrowHint, "translationX", translationDistance).
                        apply {
                            duration = animatorDuration
                            repeatMode = ValueAnimator.REVERSE
                            repeatCount = ValueAnimator.INFINITE
                        }
                    hintAnimator = objAnimator
                    // If the view is detached when the slide ends, the swing is stored but not
                    // started, and onAttachedToWindow starts it later.
                    if (isAttachedToWindow) objAnimator.start()
                }
            }
        ).start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isStarted check keeps a running animator from being restarted.
        hintAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the infinite repeat, so nothing keeps animating while detached.
        hintAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    private fun onListSelected(view: View?) {
        // The selected layout id is reported first, and the overflow dismissal follows. The tapped
        // view argument is not used.
        callback.onMenuItemSelected(R.id.pr_menubar_listview)
        callback.onMenuItemDismissed(R.id.pr_menubar_overflow)
    }


    private fun onGridTwoColumnsSelected(view: View?) {
        callback.onMenuItemSelected(R.id.pr_menubar_gridview_two_columns)
        callback.onMenuItemDismissed(R.id.pr_menubar_overflow)
    }


    private fun onGridThreeColumnsSelected(view: View?) {
        callback.onMenuItemSelected(R.id.pr_menubar_gridview_three_columns)
        callback.onMenuItemDismissed(R.id.pr_menubar_overflow)
    }
}
