package com.evberio.android.app.authentication.signup.ui.components

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.evberio.android.app.R
import app.imageformat.AppUtils

class SelectableTextView(
    context: Context,
    attrs: AttributeSet
) : AppCompatTextView(
    context,
    attrs
) {
    companion object {
        private fun asCharSequence(value: String): CharSequence {
            return value
        }
    }

    init {
        background = context.getDrawable(
            R.drawable.selectable_textview
        )
        gravity = Gravity.CENTER

        AppUtils.dpToPx(context, 14).let { horizontalPadding ->
            AppUtils.dpToPx(context, 8).let { verticalPadding ->
                setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
                )
            }
        }

        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_MyTheme_SignupText)
        setTextColor(
            context.getColorStateList(
                R.color.text_selectable_textview
            )
        )

        maxLines = 2

        minHeight = AppUtils.dpToPx(context, 40)
    }

    /**
     * Joins with the default ", " separator.
     */
    private fun joinItems(list: List<String>): String {
        return list.joinToString(
            transform = ::asCharSequence
        )
    }

    // Texts longer than 60 characters are replaced by a shortened item list ending in ", ..."
    private fun abbreviateItems(text: String, items: List<String>): String {
        // Length is measured on the capped text, but items is the full list. Exactly 8 items keep
        // the first 6, and other counts of 5 or more keep the first 5. Fewer than 5 make subList
        // throw, so all but the last two are kept, and at least the first; for example, 3 items
        // keep 1.
        return when {
            text.length > 60 -> {
                try {
                    if (8 == items.size) {
                        throw Exception()
                    }
                    joinItems(
                        items.subList(
                            0,
                            5
                        )
                    ) + ", ..."
                } catch (e: Exception) {
                    joinItems(
                        items.subList(
                            0,
                            (items.size - 2).coerceAtLeast(1)
                        )
                    ) + ", ..."
                }
            }

            else -> {
                text.also {
                    // Ellipsizing is set only on this path and stays on for later texts.
                    this.ellipsize = TextUtils.TruncateAt.END
                }
            }
        }
    }

    fun setItems(items: List<String>?) {
        items?.let {
            // More than 8 items are cut to the first 8 before the length check; a null list leaves
            // the text unchanged.
            val itemsText = if (it.size > 8) {
                joinItems(
                    it.subList(
                        0,
                        8
                    )
                )
            } else joinItems(
                it
            )

            text = abbreviateItems(
                itemsText,
                it
            )
            // Every non-null list leaves the view selected.
            isSelected = true
        }
    }
}
