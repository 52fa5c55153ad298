/*
 * Binds a stepped-value row: two end labels from string resources and an image set from the item's
 * first value, a Float, which is flipped when the item is reversed. Unlike the other holders here,
 * it extends RecyclerView.ViewHolder directly. Its bind only unpacks a
 * ProfileViewItem.SteppedValue, so subclasses can override bindValues.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem
import views.setSteppedValue

open class SteppedValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val leftTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.leftText)
    }
    private val rightTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.rightText)
    }
    private val steppedValueView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.steppedValueView)
    }

    fun bind(profileViewItem: ProfileViewItem.SteppedValue) {
        bindValues(
            profileViewItem.profileStat,
            profileViewItem.leftTextRes,
            profileViewItem.rightTextRes,
            profileViewItem.reversed
        )
    }

    protected open fun bindValues(
        profileStat: ProfileItem,
        @StringRes leftTextRes: Int,
        @StringRes rightTextRes: Int,
        reversed: Boolean
    ) {
        leftTextView.setText(leftTextRes)
        rightTextView.setText(rightTextRes)

        // Assumes values is non-empty and holds a Float at index 0; any other type throws on the
        // cast.
        var value: Float = profileStat.values[0] as Float
        // Negative values are left as they are when the scale is reversed
        if (reversed && value >= 0) {
            value = 1 - value
        }
        setSteppedValue(steppedValueView, value, true)
    }
}
