/*
 * Shows a picture slot that holds either a centered add icon or a rounded picture with delete and
 * edit icons over its bottom corners. All four child views are built once in init and then swapped
 * in and out with addView and removeView. The number of attached children is therefore the only
 * record of which state the slot is in. setPicture moves the slot to the picture state, and
 * clearPicture moves it back; the delete icon also runs clearPicture. isPictureEmpty reads the
 * current state from the child count.
 */
package com.evberio.android.app.authentication.signup.ui.components

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureType
import app.image.PictureLoader
import app.imageformat.AppUtils

class ChoosePictureView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(
        context,
        attrs
    ) {
    companion object {
        private fun onDeleteClick(view: ChoosePictureView, imgBtn: View) {
            view.clearPicture()
        }

        /**
         * Clears before running action, so action already sees isPictureEmpty() return true.
         */
        private fun notifyDeleteClicked(
            view: ChoosePictureView,
            action: () -> Unit,
            imgBtn: View
        ) {
            view.clearPicture()
            action()
        }
    }

    /**
     * Created once and reused for every picture; setPicture loads into it even on the first call,
     * before it is attached.
     */
    private lateinit var image: ShapeableImageView
    private lateinit var addBtn: ImageView
    private lateinit var deleteBtn: ImageView
    private lateinit var editBtn: ImageView

    /**
     * All four views are created before any is attached, and only the add icon is attached, so a
     * fresh slot has exactly one child.
     */
    init {
        setBackgroundResource(R.drawable.signup_step_image_container_bg)

        createAddButton()
        createDeleteButton()
        createEditButton()
        createImageView()

        attachAddButton()
    }

    private fun attachAddButton() {
        this.addView(addBtn)
    }

    private fun attachDeleteButton() {
        this.addView(deleteBtn)
    }

    private fun attachEditButton() {
        this.addView(editBtn)
    }

    private fun attachImageView() {
        this.addView(image)
    }

    private fun createAddButton() {
        addBtn = ImageView(
            context
        ).apply {
            setImageResource(
                R.drawable.ic_add
            )
            // A 48 dp square constrained on all four sides to this view's id.
            layoutParams = ConstraintLayout.LayoutParams(
                AppUtils.dpToPx(context, 48),
                AppUtils.dpToPx(context, 48)
            ).apply {
                this.startToStart = this@ChoosePictureView.id
                this.endToEnd = this@ChoosePictureView.id
                this.topToTop = this@ChoosePictureView.id
                this.bottomToBottom = this@ChoosePictureView.id
            }
        }
    }

    private fun createDeleteButton() {
        deleteBtn = ImageView(
            context
        ).apply {
            setImageResource(
                R.drawable.ic_delete
            )
            layoutParams = ConstraintLayout.LayoutParams(
                AppUtils.dpToPx(context, 40),
                AppUtils.dpToPx(context, 40)
            ).apply {
                // Sits in the bottom-right corner, inset 8 dp on each side; the edit icon mirrors
                // it at the bottom-left.
                this.rightToRight = this@ChoosePictureView.id
                this.bottomToBottom = this@ChoosePictureView.id
                this.bottomMargin = AppUtils.dpToPx(context, 8)
                this.rightMargin = AppUtils.dpToPx(context, 8)
            }
            // Default handler, which only clears the picture; setDeleteBtnClickListener replaces
            // it.
            setOnClickListener {
                onDeleteClick(
                    this@ChoosePictureView,
                    it
                )
            }
        }
    }

    private fun createEditButton() {
        editBtn = ImageView(
            context
        ).apply {
            setImageResource(
                R.drawable.ic_edit
            )
            layoutParams = ConstraintLayout.LayoutParams(
                AppUtils.dpToPx(context, 40),
                AppUtils.dpToPx(context, 40)
            ).apply {
                this.leftToLeft = this@ChoosePictureView.id
                this.bottomToBottom = this@ChoosePictureView.id
                this.bottomMargin = AppUtils.dpToPx(context, 8)
                this.leftMargin = AppUtils.dpToPx(context, 8)
            }
        }
    }

    private fun createImageView() {
        image = ShapeableImageView(
            context
        ).apply {
            setBackgroundResource(
                R.drawable.signup_step_image_container_bg
            )
            shapeAppearanceModel = shapeAppearanceModel
                .toBuilder()
                .setAllCorners(
                    CornerFamily.ROUNDED,
                    AppUtils.dpToPx(context, 20).toFloat()
                )
                .build()
            // The 2 dp padding on every side leaves a strip of the background drawable around the
            // picture.
            AppUtils.dpToPx(context, 2).let {
                setPadding(it, it, it, it)
            }
            layoutParams = ConstraintLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                this.leftToLeft = this@ChoosePictureView.id
                this.rightToRight = this@ChoosePictureView.id
                this.topToTop = this@ChoosePictureView.id
                this.bottomToBottom = this@ChoosePictureView.id
            }
        }
    }

    private fun removeAddButton() {
        this.removeView(
            addBtn
        )
    }

    fun clearPicture() {
        this.removeView(
            image
        )
        this.removeView(
            deleteBtn
        )
        this.removeView(
            editBtn
        )

        // If the add icon is already attached, for example when clearPicture runs on an empty
        // slot, addView throws IllegalStateException because the view already has a parent; the
        // catch swallows it, so repeated clears leave the slot unchanged.
        try {
            attachAddButton()
        } catch (ignored: Exception) {
        }
    }

    fun isPictureEmpty(): Boolean {
        // The empty state has 1 child and the picture state has 3, so the threshold of 2 separates
        // them; for example, a fresh view has childCount 1 and returns true.
        return childCount <= 2
    }

    fun setPicture(albumItem: Uri?) {
        // A null Uri leaves the slot exactly as it was.
        albumItem?.let {
            PictureLoader.showPicture(null, image, PictureType.Picture(false, albumItem))
            removeAddButton()

            // On the first call, removing the add icon drops childCount to 0, so the three picture
            // views are attached, giving 3. On later calls childCount stays 3, so nothing is
            // re-added, which would throw because those views already have a parent; only the
            // image content changes.
            if (isPictureEmpty()) {
                attachImageView()
                attachDeleteButton()
                attachEditButton()
            }
        }
    }

    /**
     * Replaces the default delete handler, and the picture is still cleared before action runs.
     */
    fun setDeleteBtnClickListener(action: () -> Unit) {
        deleteBtn.setOnClickListener {
            notifyDeleteClicked(
                this,
                action,
                it
            )
        }
    }
}
