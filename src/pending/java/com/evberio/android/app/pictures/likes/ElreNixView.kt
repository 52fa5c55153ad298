/*
 * Shows the likes panel for a picture as a bottom sheet: a heart button, an animated like counter,
 * a text line and a three-column grid of liker items. The view is driven by a presenter injected
 * in init: heart clicks, sheet slides, state changes, scrolling and attach events go to
 * ElreNixPresenter, and the presenter changes the UI through the ElreNixViewContract methods.
 * initBottomSheet must run before anything touches sheetBehavior, including the arrow click,
 * isExpanded and setBottomSheetState. The host supplies the picture id, reaction flag and liker
 * name, and the presenter's settings plus the grid's scroll state are saved in
 * PictureLikeViewSettings.
 */
package com.evberio.android.app.pictures.likes

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evberio.android.app.R
import com.evberio.android.app.ViewIds
import com.evberio.android.app.navigation.ProfileNavigator
import com.evberio.android.app.userlist.grid.ElreNixAdapter
import com.evberio.android.app.userlist.grid.ElreNixCallback
import com.evberio.android.app.userlist.grid.ElreNixSpacingDecoration
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.ui.viewholders.RadarItemViewHolder
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.utils.ColumnUtils
import com.evberio.android.app.utils.extensions.hide
import com.evberio.android.app.utils.extensions.makeInvisible
import com.evberio.android.app.utils.extensions.show

import javax.inject.Inject

/**
 * Serves both as the view the presenter drives and as the click callback handed to the grid's view
 * holders.
 */
class ElreNixView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), ElreNixViewContract, ElreNixCallback {

    companion object {

        /**
         * Keyframes of the heart bounce: it shrinks to 70%, overshoots to 110%, then settles at
         * full size, spread evenly over the animation.
         */
        private val heartBounceScales = floatArrayOf(1f, 0.7f, 1.1f, 1f)
    }

    @Inject
    lateinit var presenter: ElreNixPresenter

    lateinit var viewSettings: PictureLikeViewSettings

    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    /**
     * Set only through setLocked; while true the sheet is forced back to collapsed and the arrow
     * stays hidden.
     */
    private var locked: Boolean = false

    /**
     * The view holder gets this view as its callback, so taps on grid items arrive in onItemClick.
     */
    private val adapter = ElreNixAdapter(RadarItemViewHolder(this))

    init {
        // Injection comes first so presenter is set before any listener below can call it.
        ElreNixComponent.builder().elreNixModule(ElreNixModule(this)).build().inject(this)
        // attachToRoot is true, so the layout's children are added to this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_picture_likes, this, true)

        // Three columns match the span count of the GridLayoutManager set below.
        adapter.setColumnCount(3)
        adapter.setColumnType(UserListColumnType.GRID_SMALL)

        findViewById<ImageView>(ViewIds.heart).setOnClickListener { presenter.onHeartClicked() }
        // Only toggles between expanded and collapsed; taps during dragging or settling do
        // nothing.
        findViewById<ImageView>(ViewIds.arrow).setOnClickListener {
            when (sheetBehavior.state) {
                BottomSheetBehavior.STATE_EXPANDED -> sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                BottomSheetBehavior.STATE_COLLAPSED -> sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // ViewSwitcher asks the factory for both of its children; attachToRoot is false because
        // the switcher adds each returned view itself.
        findViewById<TextSwitcher>(ViewIds.counter_switcher).setFactory {
            LayoutInflater.from(context).inflate(R.layout.like_counter, findViewById<TextSwitcher>(ViewIds.counter_switcher), false)
        }

        val decoration = ElreNixSpacingDecoration(ColumnUtils.getSpacing(context, 2))

        with(findViewById<RecyclerView>(ViewIds.recycler_view)) {
            addItemDecoration(decoration)
            // Qualified because inside with, a bare adapter would mean the RecyclerView's own
            // property.
            adapter = this@ElreNixView.adapter
            isNestedScrollingEnabled = true
            layoutManager = GridLayoutManager(context, 3)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Requests the next page once the end of the list is reached while scrolling down
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    // The cast holds because GridLayoutManager extends LinearLayoutManager.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Upward scrolls and purely horizontal moves never trigger paging.
                    if (dy > 0) {
                        val pastVisibleItems: Int = layoutManager.U()
                        val visibleItemCount: Int = layoutManager.j0()
                        val totaladditemcount: Int = layoutManager.k2()

                        // With U() at 20, k2() at 10 and j0() at 30, the sum 30 reaches 30 and
                        // loadMore is called; it is called again on each later downward scroll
                        // event while the condition holds.
                        if (pastVisibleItems + totaladditemcount >= visibleItemCount) {
                            presenter.loadMore()
                        }
                    }
                }
            })
        }

        adapter.refresh()
    }

    private fun getLikesText(likeCount: Int): String {

        // Only picks the plural form of the word for the count; no format arguments are passed, so
        // the number itself is not inserted.
        return context.resources.getQuantityString(R.plurals.romeo, likeCount)
    }

    override fun hideArrow() {

        findViewById<ImageView>(ViewIds.arrow).hide()
    }

    override fun initBottomSheet() {

        sheetBehavior = BottomSheetBehavior.from(this)
        sheetBehavior.z(false)

        // Keeps the arrow in step with dragging and enforces the lock.
        sheetBehavior.g(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(view: View, slideOffset: Float) {

                // The offset maps to degrees: 0 when collapsed gives 0°, 1 when expanded gives
                // 180°, and halfway gives 90°.
                findViewById<ImageView>(ViewIds.arrow).rotation = slideOffset * 180f
                presenter.onSheetSlide(slideOffset)
            }

            override fun onStateChanged(view: View, newState: Int) {

                // A locked sheet is pushed back to collapsed on any state change, and the
                // presenter is not told of it.
                if (locked) {

                    sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {

                    presenter.onSheetStateChanged(newState)
                }
            }
        })
    }

    override fun clearLikes() {

        findViewById<TextSwitcher>(ViewIds.counter_switcher).makeInvisible()
        findViewById<TextView>(ViewIds.romeos_text).text = ""
    }

    override fun showLikerName(likerName: String) {

        findViewById<TextView>(ViewIds.romeos_text).text = likerName
    }

    /**
     * Only a user item clicked with size 0 opens a profile; every other click is ignored.
     */
    override fun onItemClick(item: RadarItem?, size: Int) {

        if (size == 0 && item is RadarUserItem) {
            ProfileNavigator.openProfile(context, item.userId)
        }
    }

    override fun setArrowRotation(rotation: Float) {

        findViewById<ImageView>(ViewIds.arrow).rotation = rotation
    }

    override fun animateHeart() {

        findViewById<ImageView>(ViewIds.heart).let {
            // Both axes use the same keyframes and duration, so the heart scales evenly.
            ObjectAnimator.ofFloat(it, View.SCALE_X, *heartBounceScales).setDuration(200).start()
            ObjectAnimator.ofFloat(it, View.SCALE_Y, *heartBounceScales).setDuration(200).start()
        }
    }

    override fun restoreListState(state: Parcelable) {

        // Does nothing when no layout manager is set.
        findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager?.onRestoreInstanceState(state)
    }

    fun isExpanded(): Boolean {

        return sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    fun updatePicture(pictureId: String, hasReaction: Boolean) {

        presenter.setPictureId(pictureId)
        presenter.setHasReaction(hasReaction)
    }

    override fun setIncreaseAnimation() {

        findViewById<TextSwitcher>(ViewIds.counter_switcher).setInAnimation(context, R.anim.text_slide_in_bottom)
        findViewById<TextSwitcher>(ViewIds.counter_switcher).setOutAnimation(context, R.anim.text_slide_out_top)
    }

    override fun showLikeCount(totalLikes: Int) {

        // The plural word goes into the text view and the number into the switcher, which animates
        // with whichever in and out animations were set last.
        findViewById<TextView>(ViewIds.romeos_text).text = getLikesText(totalLikes)

        findViewById<TextSwitcher>(ViewIds.counter_switcher).show()
        findViewById<TextSwitcher>(ViewIds.counter_switcher).setText(totalLikes.toString())
    }

    override fun showNoLikes() {

        findViewById<TextSwitcher>(ViewIds.counter_switcher).makeInvisible()
        findViewById<TextView>(ViewIds.romeos_text).setText(R.string.be_the_first_to_like)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        presenter.onAttached()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        // While the list is scrolled horizontally, touches go straight to the list
        if (findViewById<RecyclerView>(ViewIds.recycler_view).scrollX != 0) {

            // Returning true intercepts the gesture, so later events of it go to this view's
            // onTouchEvent; the list is handed only this event directly.
            findViewById<RecyclerView>(ViewIds.recycler_view).dispatchTouchEvent(ev)
            return true
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The presenter gets back its saved settings, and the unwrapped super state is passed on
        // so ConstraintLayout restores its own part.
        if (state is PictureLikeViewSettings) {
            presenter.restoreSettings(state)
            super.onRestoreInstanceState(state.getSuperState())
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {

        val settings = presenter.getSettings()
        // Wraps the super state so onRestoreInstanceState can recognise it by type.
        return PictureLikeViewSettings(super.onSaveInstanceState()).apply {
            hasReaction = settings.hasReaction
            maxLikes = settings.maxLikes
            // Null when the grid has no layout manager.
            childState = findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager?.onSaveInstanceState()
        }
    }

    override fun showHeart(state: HeartState) {

        findViewById<ImageView>(ViewIds.heart).show()
        findViewById<ImageView>(ViewIds.heart).setImageResource(state.drawableResId)
    }

    override fun showArrow() {

        findViewById<ImageView>(ViewIds.arrow).show()
    }

    override fun setDecreaseAnimation() {

        findViewById<TextSwitcher>(ViewIds.counter_switcher).setInAnimation(context, R.anim.text_slide_in_top)
        findViewById<TextSwitcher>(ViewIds.counter_switcher).setOutAnimation(context, R.anim.text_slide_out_bottom)
    }

    override fun setBottomSheetState(state: Int) {

        // Takes any BottomSheetBehavior state constant chosen by the presenter.
        sheetBehavior.state = state
    }

    fun setLikerName(likerName: String) {

        presenter.setLikerName(likerName)
    }

    fun setLocked(locked: Boolean) {

        this.locked = locked

        // Hiding the arrow removes the tap toggle; drags are undone by the state callback.
        if (locked) hideArrow() else showArrow()
    }

    override fun clearCounterAnimation() {

        // With no animations, the next setText swaps the number instantly.
        findViewById<TextSwitcher>(ViewIds.counter_switcher).setInAnimation(null)
        findViewById<TextSwitcher>(ViewIds.counter_switcher).setOutAnimation(null)
    }

    override fun showLikers(items: List<RadarItem?>) {

        // The second argument is passed as true to the adapter along with the items.
        adapter.setItems(items, true)
    }

    override fun onSizeSelected(size: Int) {
    }

    override fun showLikesText(likerName: String, totalLikes: Int) {

        // Format arguments are the liker name, the count and the plural word, e.g. a name, 5 and
        // the form for five.
        findViewById<TextView>(ViewIds.romeos_text).text = context.getString(R.string.likes_text, likerName, totalLikes, getLikesText(totalLikes))
    }
}
