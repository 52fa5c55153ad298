package com.evberio.android.app.widget.newSignupWidgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.evberio.android.app.R
import com.evberio.android.app.utils.DimensionUtils

class SelectableTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    init {
        background = context.getDrawable(R.drawable.bg_tv_selectable)
        gravity = Gravity.CENTER
        val horizontalPadding = DimensionUtils.dpToPx(context, 14)
        val verticalPadding = DimensionUtils.dpToPx(context, 8)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        TextViewCompat.setTextAppearance(this, R.style.nunito_16)
        setTextColor(context.getColorStateList(R.color.tv_select_not_text))
        maxLines = 2
        minHeight = DimensionUtils.dpToPx(context, 40)
    }

    /**
     * joinToString uses ", " as its default separator.
     */
    private fun joinItems(items: List<String>) = items.joinToString { it }

    /**
     * Joined text over 60 characters is cut to the first 5 items plus ", ...", but exactly 8 items
     * give the first 6. With fewer than 5 items, subList(0, 5) throws and the catch keeps all but
     * the last 2, and at least the first; for example, 3 long items show only the first.
     */
    private fun truncateText(fullText: String, items: List<String>): String =
        if (fullText.length > 60) {
            try {
                if (items.size == 8) throw( Exception())
                joinItems(items.subList(0,5)) + ", ..."
            } catch (e: Exception) {
                joinItems(items.subList(0, (items.size-2).coerceAtLeast(1))) + ", ..."
            }
        } else {
            // ellipsize is set only on this branch and is never reset.
            ellipsize = TextUtils.TruncateAt.END
            fullText
        }

    /**
     * Null leaves the text unchanged. Only the first 8 items are joined, and isSelected is never
     * set back to false here.
     */
    fun setItems(items: List<String>?) {
        items?.let {
            val fullText =
                if (items.size > 8) { joinItems(items.subList(0, 8))
                } else {joinItems(items)}
            text = this.truncateText(fullText, items)
            isSelected = true
        }
    }
}
