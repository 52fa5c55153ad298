/*
 * Feeds a RecyclerView with SignupDialogItem rows using three view holders. A SeparatorItem gets
 * an empty layout. Every UserInfoItem gets either a single-selection cell or a toggleable choice
 * cell, chosen by the isSingleSelection constructor flag rather than by the item. Submitted lists
 * are diffed with SignupDialogDiffCallback. The adapter never changes an item. Clicks go through
 * companion functions that report the item and its requested state to userInfoListener, or to
 * callback when no listener is supplied.
 */
package com.evberio.android.app.authentication.signup.signuppicker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import app.databinding.EmptyLayoutBinding
import app.databinding.SingleTextBinding
import app.databinding.TextViewBinding

/**
 * universal adapter provides 3 variation of view type to one adapter, reusing.
 * [SignupDialogAdapter.ChoiceViewHolder], [SignupDialogAdapter.SeparatorViewHolder] and [SignupDialogAdapter.SingleSelectionViewHolder]
 */
class SignupDialogAdapter(
    private val userInfoListener: SingleItemClickListener? = null,
    private val callback: UserInfoClickListener? = null,
    private val isSingleSelection: Boolean = true
) : ListAdapter<SignupDialogItem, RecyclerView.ViewHolder>(SignupDialogDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        // All non-separator rows of one adapter share a type, so a single instance cannot mix
        // single-selection and choice cells.
        return when (getItem(position) as SignupDialogItem) {
            is SignupDialogItem.SeparatorItem -> SEPARATOR
            else -> when {
                isSingleSelection -> INFO_SINGLE
                !isSingleSelection -> INFO
                else -> throw IllegalStateException("unknown view type")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as SignupDialogItem
        // The holder was created from the item's type, so the UserInfoItem casts hold as long as
        // separators only get SeparatorViewHolder.
        if (holder is SeparatorViewHolder) holder.bind()
        if (holder is SingleSelectionViewHolder) holder.bind(item as SignupDialogItem.UserInfoItem)
        if (holder is ChoiceViewHolder) holder.bind(item as SignupDialogItem.UserInfoItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            INFO_SINGLE -> SingleSelectionViewHolder(inflateSingleSelectionBinding(parent))
            INFO -> ChoiceViewHolder(inflateChoiceBinding(parent))
            SEPARATOR -> SeparatorViewHolder(EmptyLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    class SignupDialogDiffCallback : DiffUtil.ItemCallback<SignupDialogItem>() {
        override fun areItemsTheSame(oldItem: SignupDialogItem, newItem: SignupDialogItem): Boolean {
            // Identity is full data-class equality, so a UserInfoItem whose isSelected or
            // isEnabled changed counts as a different item and is removed and reinserted rather
            // than rebound.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SignupDialogItem, newItem: SignupDialogItem): Boolean {
            // Contents compare only value. Two separators always count as unchanged.
            return if (oldItem is SignupDialogItem.UserInfoItem && newItem is SignupDialogItem.UserInfoItem) {
                oldItem.value == newItem.value
            } else true
        }
    }

    inner class ChoiceViewHolder(private val binding: TextViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SignupDialogItem.UserInfoItem) {
            binding.text.setText(item.stringRes)
            binding.text.isSelected = item.isSelected
            binding.text.isEnabled = item.isEnabled
            // The listener receives the negated isSelected as the requested state, so the row only
            // changes when an updated list is submitted.
            binding.root.apply { setOnClickListener { handleClick(this@SignupDialogAdapter, item, it) } }
        }
    }

    inner class SingleSelectionViewHolder(private val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SignupDialogItem.UserInfoItem) {
            binding.textViewSignupDialogSingleSelection.setText(item.stringRes)
            binding.textViewSignupDialogSingleSelection.isSelected = item.isSelected
            // A selected cell gets a drawable loaded from R.color.app_white. An unselected one has
            // its background cleared, which matters because holders are recycled.
            val backgroundDrawable =
                if (item.isSelected) binding.root.context.let { ContextCompat.getDrawable(it, R.color.app_white) } else null
            binding.textViewSignupDialogSingleSelection.background = backgroundDrawable

            // Only a selected last row gets the rounded-bottom shape. For example, with 5 items
            // only position 4 qualifies.
            if (bindingAdapterPosition == itemCount - 1 && item.isSelected) {
                binding.textViewSignupDialogSingleSelection.applyBackground()
            }
            binding.root.setOnClickListener { handleSingleSelectionClick(this@SignupDialogAdapter, this, item, it) }
        }
    }

    inner class SeparatorViewHolder(private val binding: EmptyLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            // ok do nothing
        }
    }

    private fun inflateSingleSelectionBinding(parent: ViewGroup): SingleTextBinding {
        return SingleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    private fun inflateChoiceBinding(parent: ViewGroup): TextViewBinding {
        return TextViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    // rounds the bottom corners of the last selected cell
    private fun TextView.applyBackground() {
        // The radius goes straight into the shape model, so it is in pixels, not dp.
        val roundedCornerRadius = 16f
        val shapeAppearanceModel = ShapeAppearanceModel().toBuilder()
            .setBottomLeftCorner(CornerFamily.ROUNDED, roundedCornerRadius)
            .setBottomRightCorner(CornerFamily.ROUNDED, roundedCornerRadius)
            .build()

        val background = MaterialShapeDrawable(shapeAppearanceModel).apply {
            setTint(ContextCompat.getColor(this@applyBackground.context, R.color.app_white))
        }

        // This replaces the flat drawable set earlier in bind with one tinted white and rounded
        // only at the two bottom corners.
        ViewCompat.setBackground(this, background)
    }

    companion object {
        /**
         * The values only need to differ, because getItemViewType returns them and
         * onCreateViewHolder maps them back.
         */
        private const val SEPARATOR = 3
        private const val INFO_SINGLE = 1
        private const val INFO = 2
        /**
         * An item whose value equals this string is reported to userInfoListener as null.
         */
        private const val NO_ENTRY = "NO_ENTRY"

        private fun handleSingleSelectionClick(
            adapter: SignupDialogAdapter,
            holder: SingleSelectionViewHolder,
            item: SignupDialogItem.UserInfoItem,
            view: View
        ) {
            // userInfoListener takes priority. callback is used only when no listener was given,
            // and if both are null the click does nothing.
            if (adapter.userInfoListener != null)
                adapter.userInfoListener.onItemClicked(
                    if (item.value != NO_ENTRY) item else null, true
                )
            else {
                // Any value that is not the name of a DickSize constant is reported as a
                // circumcision change.
                if (DickSize.values().any { it.name == item.value }) {
                    adapter.callback?.onSizeChanged(item, true)
                } else {
                    adapter.callback?.onCircumcisionChanged(item, true)
                }
            }
        }

        /**
         * Choice cells are served only by userInfoListener, so without it a click has no effect.
         */
        private fun handleClick(
            adapter: SignupDialogAdapter,
            item: SignupDialogItem.UserInfoItem,
            view: View
        ) = adapter.userInfoListener?.onItemSelectionChanged(item, !item.isSelected)
    }

}
