/*
 * A custom ConstraintLayout that serves as a bottom-sheet profile header, showing name, location,
 * stats and an album strip above a RecyclerView. bind fills the views, routes edit clicks to
 * EditProfileAdapter.Callbacks, and sets the sheet's peek height from the children's measured
 * heights. The same value offsets the RecyclerView, so the collapsed list starts below the header.
 * Once attached, a slide callback lifts and fades the header while the list moves up, and a
 * one-shot layout listener fixes the list position after the next layout pass.
 */
package com.evberio.android.app.profile.edit.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PRPicture
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.profile.PRHorizontalScrollView
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.edit.model.items.EditProfileItem
import com.evberio.android.app.utils.EvbeRioUtils
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.utils.extensions.hideAdSpace
import com.evberio.android.app.utils.extensions.initAdSpace
import com.evberio.android.app.utils.extensions.showAdSpace

class EditProfileHeaderBottomSheet @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val userName: EditText by lazy { findViewById<EditText>(R.id.user_name) }
    private val userNameEdit: ImageView by lazy { findViewById<ImageView>(R.id.user_name_edit_button) }

    private val userLocation: TextView by lazy { findViewById<TextView>(R.id.user_location) }
    private val userLocationEdit: ImageView by lazy { findViewById<ImageView>(R.id.user_lcoation_edit_button) }

    private val userStats: TextView by lazy { findViewById<TextView>(R.id.user_stats) }
    private val userStatsEdit: ImageView by lazy { findViewById<ImageView>(R.id.user_stats_edit_button) }

    private val statsBackground: View by lazy { findViewById<View>(R.id.stats_container) }
    private val tapText: View by lazy { findViewById<View>(R.id.edit_picture_text) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.edit_profile_recycler_view) }

    private val horizontalList: PRHorizontalScrollView by lazy { findViewById<PRHorizontalScrollView>(R.id.profile_images_list) }
    /**
     * BottomSheetBehavior.from throws unless this view's layout params carry a BottomSheetBehavior
     * from a CoordinatorLayout parent, so this must not be read before the view is placed in one.
     */
    private val sheetBehavior: BottomSheetBehavior<EditProfileHeaderBottomSheet> by lazy { BottomSheetBehavior.from<EditProfileHeaderBottomSheet>(this) }

    private var callbacks: EditProfileAdapter.Callbacks? = null

    init {
        // The layout is attached to this view, so every lazy findViewById above resolves against
        // these inflated children and must not be read before this runs.
        LayoutInflater.from(context).inflate(R.layout.fragment_profile_header_custom_view, this, true)
        initAdSpace(this)
    }

    /**
     * A null album, null picture list or empty list all count as having no pictures.
     */
    private fun hasAlbumPictures(album: PRAlbum?) = album?.pictures?.isNotEmpty() ?: false

    private fun formatYears(years: Int): String {
        return "$years ${context.getString(R.string.years)}"
    }

    private fun formatHeight(height: Int): String {
        return EvbeRioUtils.convertHeight(context, height)
    }

    private fun formatWeight(weight: Int): String {
        return EvbeRioUtils.convertWeight(context, weight)
    }

    /**
     * Each stat uses -1 as unset and becomes an empty string, but joinToString still adds its ", "
     * separators, so only years 30 yields "30 <years>, , ".
     */
    private fun EditProfileItem.formatStats(): String {
        val yearsText = if (years != -1) formatYears(years) else ""
        val heightText = if (height != -1) formatHeight(height) else ""
        val weightText = if (weight != -1) formatWeight(weight) else ""
        return listOf(yearsText, heightText, weightText).joinToString()
    }

    /**
     * The EditText's enabled flag is the only record of edit mode, so each tap flips between
     * editing and display.
     */
    private fun toggleUserNameEdit(editCallbacks: EditProfileAdapter.Callbacks) {
        if (userName.isEnabled) {
            userName.apply {
                background = null
                isCursorVisible = false
                isFocusable = false
                isFocusableInTouchMode = false
                isEnabled = false
                KeyboardUtils.hideKeyboard(context, this)
            }
            // The new name is reported only when leaving edit mode, after the keyboard is hidden.
            editCallbacks.onUserNameChanged(userName.editableText.toString())
        } else {
            userName.apply {
                isEnabled = true
                setBackgroundResource(R.drawable.edit_text_line_selector)
                isFocusable = true
                isFocusableInTouchMode = true
                isCursorVisible = true
                // Puts the cursor at the end of the current name.
                setSelection(text.length)
                KeyboardUtils.showKeyboard(this)
            }
        }
    }

    private fun bindAlbumList(album: PRAlbum,
                              editCallbacks: EditProfileAdapter.Callbacks) {
        horizontalList.apply {
            visibility = View.VISIBLE
            tag = album
            // QUEUED pictures are left out of the strip, but the tag and the touch listener still
            // get the whole album.
            val pictures: List<PRPicture?>? = album.pictures?.filter { it?.rating != RatingPicture.QUEUED }
            setImageList(pictures)
            setOnTouchListener(AlbumListTouchListener(album, editCallbacks))
        }
    }

    /**
     * All header views get the same values so they move and fade as one block.
     */
    private fun setContentTranslationAndAlpha(translation: Float, alpha: Float) {
        arrayOf<View>(
                userName,
                userNameEdit,
                userLocation,
                userLocationEdit,
                userStats,
                userStatsEdit,
                statsBackground,
                tapText,
                horizontalList)
                .forEach {
                    it.translationY = translation
                    it.alpha = alpha
                }
    }

    private fun setupSheetCallback() {
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Past the halfway point the header is lifted and faded out as the list slides up
                if (slideOffset >= 0.5) {
                    // Maps slideOffset 0.5..1 to 0..1 (2s − 1), so at s = 0.75 the offset is 0.5:
                    // the list sits half a peek height down, the header is lifted half a peek
                    // height, and alpha is 0.5. At s = 1 the list is at 0 and the header is fully
                    // hidden.
                    val offset = slideOffset - (1 - slideOffset)
                    recyclerView.translationY = sheetBehavior.peekHeight * (1 - offset)
                    val y = -(sheetBehavior.peekHeight * offset)
                    val alpha = Math.abs(offset - 1)
                    setContentTranslationAndAlpha(y, alpha)
                } else {
                    // Below halfway the list rests at the peek height and the header stays in
                    // place and opaque.
                    recyclerView.translationY = sheetBehavior.peekHeight.toFloat()
                    setContentTranslationAndAlpha(0f, 1f)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
        // Each attach starts the sheet collapsed.
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Returns the peek height and, when there are pictures, also binds the strip. It reads
     * measuredHeight, which is 0 before the first measure. With no pictures, a visible strip's
     * height is subtracted before the strip is hidden, e.g. stats 200 + text 50 − strip 120 = 130.
     */
    private fun calculateHeaderHeight(item: EditProfileItem,
                                      editCallbacks: EditProfileAdapter.Callbacks): Int {
        return if (hasAlbumPictures(item.album)) {
            bindAlbumList(item.album!!, editCallbacks)
            statsBackground.measuredHeight + tapText.measuredHeight
        } else {
            val albumHeight = if (horizontalList.visibility == View.VISIBLE) {
                horizontalList.measuredHeight
            } else {
                0
            }
            hideAdSpace(horizontalList)
            statsBackground.measuredHeight + tapText.measuredHeight - albumHeight
        }
    }

    fun bind(item: EditProfileItem,
             editCallbacks: EditProfileAdapter.Callbacks) {
        callbacks = editCallbacks
        userName.setText(item.userName)
        userLocation.setText(item.location)
        userStats.setText(item.formatStats())

        userLocationEdit.setOnClickListener { editCallbacks.onLocationEditClicked() }
        userStatsEdit.setOnClickListener { editCallbacks.onStatsEditClicked() }
        userNameEdit.setOnClickListener { toggleUserNameEdit(editCallbacks) }

        // The peek height and the list's collapsed offset share this value, which keeps the list
        // directly under the header.
        val headerTranslation = calculateHeaderHeight(item, editCallbacks)
        sheetBehavior.peekHeight = headerTranslation
        // Applies the offset after the next layout, since layout can reset the list position; the
        // listener removes itself after one run.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(SheetLayoutListener(headerTranslation, this))

        showAdSpace(this)
    }

    /**
     * A small vertical fling follows expansion to nudge the list.
     */
    fun expandSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        recyclerView.fling(0, 10)
    }

    /**
     * The slide callback is added on attach, once the view has a parent to supply the behavior.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupSheetCallback()
    }

    /**
     * Releasing a touch on the strip opens the bound album, and returning false from onTouch
     * leaves the event to the scroll view.
     */
    class AlbumListTouchListener(private val album: PRAlbum,
                                 private val editCallbacks: EditProfileAdapter.Callbacks) : PRHorizontalScrollView.ScrollTouchListener {
        override fun onTouchReleased() {
            editCallbacks.onAlbumClicked(album)
        }

        override fun onTouch(v: View, event: MotionEvent) = false
    }

    class SheetLayoutListener(private val headerTranslation: Int,
                              private val sheet: EditProfileHeaderBottomSheet) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * When expanded, a list left below the top is snapped to y = 0; otherwise it is placed at
         * the header height to match the collapsed peek.
         */
        override fun onGlobalLayout() {
            if (sheet.sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                if (sheet.recyclerView.y > 0) {
                    sheet.recyclerView.apply {
                        y = 0f
                        invalidate()
                    }
                }
            } else {
                sheet.recyclerView.translationY = headerTranslation.toFloat()
            }
            sheet.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
