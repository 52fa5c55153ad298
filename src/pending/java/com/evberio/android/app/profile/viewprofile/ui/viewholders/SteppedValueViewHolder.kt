/*
 * Binds a row with left and right labels and a stepped-value image driven by the first value of a
 * ProfileItem, which must be a Float. With no payload, or a first payload that is not a
 * SteppedValue, bind sets both labels and the image. Otherwise it refreshes only the image from
 * the payload's item and leaves the labels as they are.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem
import utils.ViewUtils

open class SteppedValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val leftTextView by lazy { itemView.findViewById(R.id.profile_view_stepped_value_left) as TextView }
    private val rightTextView by lazy { itemView.findViewById(R.id.profile_view_stepped_value_right) as TextView }
    private val steppedValue by lazy { itemView.findViewById(R.id.profile_view_stepped_value) as ImageView }

    private fun setTexts(@StringRes leftText: Int, @StringRes rightText: Int) {
        leftTextView.setText(leftText)
        rightTextView.setText(rightText)
    }

    private fun bindSteppedValue(item: ProfileItem, reverseOrientation: Boolean) {
        // The cast throws if values is empty or its first element is not a Float.
        var value = item.values[0] as Float
        // Reversal mirrors only non-negative values, so 0.25 becomes 0.75, while a negative value
        // such as -1 is passed through unchanged.
        if (reverseOrientation && value >= 0) {
            value = 1 - value
        }
        ViewUtils.setSteppedValue(steppedValue, value, true)
    }

    fun bind(profileViewItem: ProfileViewItem.SteppedValue, payloads: List<Any>) {
        if (payloads.isEmpty() || payloads[0] !is ProfileViewItem.SteppedValue) {
            setTexts(profileViewItem.leftText, profileViewItem.rightText)
            bindSteppedValue(profileViewItem.item, profileViewItem.reverseOrientation)
        } else {
            val payload = payloads[0] as ProfileViewItem.SteppedValue
            // The orientation comes from the currently bound item, not from the payload.
            bindSteppedValue(payload.item, profileViewItem.reverseOrientation)
        }
    }

}
