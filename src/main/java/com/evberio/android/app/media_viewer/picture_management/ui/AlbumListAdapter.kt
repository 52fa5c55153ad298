package com.evberio.android.app.media_viewer.picture_management.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.util.extensions.getDisplayName
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

/**
 * List adapter of the albums offered as move targets: one text row per album with its display name.
 */
class AlbumListAdapter(context: Context, albums: List<PRAlbum>) :
    ArrayAdapter<PRAlbum>(context, android.R.layout.simple_list_item_1, android.R.id.text1, albums) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        view.findViewById<TextView>(android.R.id.text1).text = getItem(position)?.getDisplayName(context)
        return view
    }
}
