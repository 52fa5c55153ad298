/*
 * Profile row whose link opens a foundation web page. bind ignores the item and payloads and only
 * attaches the click listener. A click builds a view intent for the R.string.foundation_url
 * address and starts it from the link view's context.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.content.Intent
import android.net.Uri
import android.view.View
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem

class FoundationSupporterViewHolder(itemView: View) : BaseProfileViewHolder(itemView){

    private val foundationLinkView: View by lazy {
        itemView.findViewById<View>(R.id.foundation_link)
    }

    private fun getFoundationLink(): View {
        return foundationLinkView
    }

    override fun bind(profileStat: ProfileItem, payloads: List<Any>) {
        getFoundationLink().setOnClickListener {
            onFoundationLinkClick(it)
        }
    }

    private fun onFoundationLinkClick(it: View) {
        // This action string is the value of Intent.ACTION_VIEW, so the URL goes to whatever app
        // handles viewing it.
        val localIntent = Intent("android.intent.action.VIEW")
        localIntent.setData(Uri.parse(itemView.context.getString(R.string.foundation_url)))
        getFoundationLink().context.startActivity(localIntent)
    }
}
