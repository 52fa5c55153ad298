/*
 * Shows a card that starts with a centered plus icon and, once an image URI arrives, swaps it for
 * a rounded image with a trash button at the bottom right and a pen button at the bottom left. All
 * four child views are built once in init, but only the plus icon is attached. setImageUri moves
 * to the filled state, and reset or a trash tap moves back, by adding and removing those same
 * views. isEmpty reads the current state from the child count.
 */
package com.evberio.android.app.widget.newSignupWidgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.evberio.android.app.R
import com.evberio.android.app.utils.DimensionUtils
import imageloading.AvatarImageLoader
import imageloading.ImageRequest

class ChoosePictureView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private lateinit var image: ShapeableImageView
    private lateinit var addBtn: ImageView
    private lateinit var deleteBtn: ImageView
    private lateinit var editBtn: ImageView

    init {
        setBackgroundResource(R.drawable.bg_card)
        initAddButton()
        initDeleteButton()
        initEditButton()
        initImage()

        addAddButton()
    }

    private fun addAddButton() {
        addView(addBtn)
    }
    private fun addDeleteButton() {
        addView(deleteBtn)
    }
    private fun addEditButton() {
        addView(editBtn)
    }
    private fun addImage() {
        addView(image)
    }
    private fun initAddButton() {
        addBtn = ImageView(context)
        addBtn.setImageResource(R.drawable.plus)
        val lp = LayoutParams(DimensionUtils.dpToPx(context, 48), DimensionUtils.dpToPx(context, 48))
        lp.topToTop = id
        lp.bottomToBottom = id
        lp.startToStart = id
        lp.endToEnd = id
        addBtn.layoutParams = lp
    }
    private fun initDeleteButton() {
        deleteBtn = ImageView(context)
        deleteBtn.setImageResource(R.drawable.trash)
        // Both corner buttons are 40dp with 8dp insets from the bottom and their side; the trash
        // tap resets the view until setDeleteBtnClickListener replaces this listener.
        val lp = LayoutParams(DimensionUtils.dpToPx(context, 40), DimensionUtils.dpToPx(context, 40))
        lp.rightToRight = id
        lp.bottomToBottom = id
        lp.bottomMargin = DimensionUtils.dpToPx(context, 8)
        lp.rightMargin = DimensionUtils.dpToPx(context, 8)
        deleteBtn.layoutParams = lp
        deleteBtn.setOnClickListener { onDeleteClicked() }
    }
    private fun initEditButton() {
        editBtn = ImageView(context)
        editBtn.setImageResource(R.drawable.pen_edit)
        val lp = LayoutParams(DimensionUtils.dpToPx(context, 40), DimensionUtils.dpToPx(context, 40))
        lp.leftToLeft = id
        lp.bottomToBottom = id
        lp.bottomMargin = DimensionUtils.dpToPx(context, 8)
        lp.leftMargin = DimensionUtils.dpToPx(context, 8)
        editBtn.layoutParams = lp
    }

    private fun initImage() {
        image = ShapeableImageView(context)
        image.setBackgroundResource(R.drawable.bg_card)
        // Rounds all corners by 20dp; the 2dp padding below insets the image from the card
        // background.
        image.shapeAppearanceModel = image.shapeAppearanceModel
            .toBuilder()
            .setAllCorners(CornerFamily.ROUNDED, DimensionUtils.dpToPx(context, 20).toFloat())
            .build()
        val padding = DimensionUtils.dpToPx(context, 2)
        image.setPadding(padding, padding, padding, padding)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.leftToLeft = id
        lp.rightToRight = id
        lp.topToTop = id
        lp.bottomToBottom = id
        image.layoutParams = lp
    }

    private fun removeAddButton() {
        removeView(addBtn)
    }

    /**
     * removeView on a view that is not attached does nothing, so reset works from either state.
     * From the empty state the plus icon is still attached, so adding it again throws, and the
     * catch absorbs that.
     */
    fun reset() {
        removeView(image)
        removeView(deleteBtn)
        removeView(editBtn)
        //Prevent double add view crashes
        try {
            addAddButton()
        }catch (e: Exception) {}
    }
    /**
     * The empty state holds only the plus icon (count 1), and the filled state holds the image and
     * two buttons (count 3).
     */
    fun isEmpty(): Boolean {
        return childCount <= 2
    }

    fun setImageUri(imageUri: Uri?) {
        // A null URI leaves the view unchanged.
        imageUri?.let {
            AvatarImageLoader.load(null, image, ImageRequest.FromUri(false, it))
            removeAddButton()
            // From the empty state the count is 0 after the plus icon is removed, so the three
            // views are added. A later URI finds count 3 and only reloads the image.
            if (isEmpty()) {
                addImage()
                addDeleteButton()
                addEditButton()
            }
        }
    }

    /**
     * Replaces the listener from initDeleteButton. A tap then resets the view first and runs
     * action after, so action sees the empty state.
     */
    fun setDeleteBtnClickListener(action: () -> Unit) {
        deleteBtn.setOnClickListener { onDeleteConfirmed(action) }
    }

    private fun onDeleteClicked() {
        reset()
    }

    private fun onDeleteConfirmed(onConfirmed: () -> Unit) {
        reset()
        onConfirmed()
    }
}
