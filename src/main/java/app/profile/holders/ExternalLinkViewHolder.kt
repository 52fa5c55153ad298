/*
 * A row whose link view, when tapped, opens a fixed URL from string resources with ACTION_VIEW.
 * The stat and payloads are not read.
 */
package app.profile.holders

import android.content.Intent
import android.net.Uri
import android.view.View
import app.profile.navigation.ProfileStat
import com.evberio.android.app.R

class ExternalLinkViewHolder(itemView: View) : ProfileStatViewHolder2(itemView) {

    private val linkView: View by lazy { itemView.findViewById<View>(R.id.link) }

    override fun bindStat(profileStat: ProfileStat, payloads: List<Any?>?) {
        with(linkView) {
            setOnClickListener {
                context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    // The URL is read when the view is clicked, not when it is bound.
                    data = Uri.parse(itemView.context.getString(R.string.more_pictures_link))
                })
            }
        }
    }
}
