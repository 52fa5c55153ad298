/*
 * Fills one row of the profile edit list with the user's authenticity icon, a label for that
 * authenticity level and a formatted "known by" count taken from the item.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.edit.model.items.AuthenticityListItem
import com.evberio.android.app.utils.extensions.getFormattedString
import com.evberio.android.app.utils.extensions.stringArray
import kotlin.math.max

class KnownByViewHolder(itemView: View, private val callbacks: EditProfileAdapter.Callbacks) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Each view lookup runs lazily on first use and is then cached, so it happens at most once per
     * holder even when the holder is rebound.
     */
    private val image: ImageView by lazy { itemView.findViewById<ImageView>(R.id.known_by_icon) }
    private val authText: TextView by lazy { itemView.findViewById<TextView>(R.id.authenticity_level) }
    private val authCounter: TextView by lazy { itemView.findViewById<TextView>(R.id.known_by_counter) }

    fun bind(editProfileItem: AuthenticityListItem) {
        // A missing knownByInformation counts as 0.
        val counter = editProfileItem.knownByInformation?.count ?: 0

        with(editProfileItem) {
            image.setImageResource(authenticity.drawableRes)

            // The enum ordinal indexes the string array, so the array must list labels in the
            // enum's declaration order; ordinal 2 picks the third entry.
            authText.text = stringArray(R.array.authenticity)[authenticity.ordinal]

            // max clamps a negative count to 0, so -3 is shown as 0.
            authCounter.text = getFormattedString(R.string.profile_friends_known_by, max(counter, 0))
        }
    }
}
