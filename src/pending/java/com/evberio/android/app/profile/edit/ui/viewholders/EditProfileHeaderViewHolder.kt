/*
 * Binds the header row of the editable profile list: the verification badge, headline, location, a
 * stats line built from age, height and weight, and a picture gallery. A full bind sets the texts,
 * wires every click listener and builds the gallery. A partial bind, used when the first payload
 * is a header, only refreshes the texts and swaps the gallery pictures, keeping the listeners from
 * the earlier full bind. Clicks go to the adapter's callbacks. The name button switches the
 * headline EditText between read-only and editable, and leaving edit mode reports the typed text.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.utils.DistanceUtils
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.widget.AuthenticityView
import com.evberio.android.app.widget.HorizontalGallery

class EditProfileHeaderViewHolder(view: View, private val callbacks: EditProfileAdapter.EditProfileCallbacks): RecyclerView.ViewHolder(view) {

    private val locationEditButton: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.location_edit_button)
    }
    private val statsEditButton: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.stats_edit_button)
    }
    private val nameEditButton: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.headline_edit_button)
    }
    private val authButton: AuthenticityView by lazy {
        itemView.findViewById<AuthenticityView>(R.id.auth)
    }

    /**
     * Found eagerly at construction, unlike the lazy views. Its enabled flag is the edit-mode
     * state that toggleHeadlineEdit reads, and bindHeader never resets it, so edit mode survives
     * rebinds of this holder.
     */
    private val headlineInput: EditText =  itemView.findViewById(R.id.headline)

    private val locationView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.location)
    }

    private val statsView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.stats)
    }

    private val backgroundView: View by lazy {
        itemView.findViewById<View>(R.id.background)
    }

    private val imagesGallery: HorizontalGallery by lazy {
        itemView.findViewById<HorizontalGallery>(R.id.images_gallery)
    }

    /**
     * Shared by both bind paths and sets texts only. setText replaces whatever headline the user
     * had typed, even while in edit mode.
     */
    private fun bindHeader(header: ProfileViewItem.Header) {
        authButton.setVerified(header.isVerified, true)
        headlineInput.setText(header.headline)
        locationView.text = header.location
        statsView.text = formatStats(header)
    }

    fun bind(profileViewItem: ProfileViewItem.Header, payloads: List<Any>?) {
        // Only the first payload is checked, and only a Header counts. An empty payload list, or a
        // first payload of any other type, falls through to the full bind using profileViewItem.
        if (!payloads.isNullOrEmpty() && payloads[0] is ProfileViewItem.Header) {
            val header = payloads[0] as ProfileViewItem.Header
            bindHeader(header)
            // A null album or null picture list clears the gallery to an empty list. Gallery
            // visibility is set only by bindAlbum, during a full bind.
            imagesGallery.updatePictures(header.album?.pictures()?.toList() ?: emptyList())
        } else {
            bindHeader(profileViewItem)

            // Listeners are attached only on a full bind. Payload binds rely on the ones already
            // set.
            locationEditButton.setOnClickListener { onLocationEditClick(it) }
            statsEditButton.setOnClickListener { onStatsEditClick(it) }
            nameEditButton.setOnClickListener { onNameEditClick(it) }

            backgroundView.setOnClickListener { onBackgroundClick(it) }

            bindAlbum(profileViewItem.album, callbacks)
        }
    }

    /**
     * The stats button asks the callbacks for a refresh. The clicked view is not used.
     */
    private fun onStatsEditClick(it: View) {
        callbacks.onRefreshRequested()
    }

    /**
     * The location button only reports that editing started.
     */
    private fun onLocationEditClick(it: View?) {
        callbacks.onEditStarted()
    }

    private fun onNameEditClick(it: View) {
        toggleHeadlineEdit(callbacks)
    }

    /**
     * Tapping the background reports a cancel.
     */
    private fun onBackgroundClick(it: View) {
        callbacks.onCancelClicked()
    }

    /**
     * The value -1 marks a missing field, which listOfNotNull then drops. For example, age 30,
     * height -1 and weight 70 give the age text and the converted weight joined by ", ", with
     * height skipped. All three at -1 give an empty string.
     */
    private fun formatStats(header: ProfileViewItem.Header): String {
        return listOfNotNull(
            if (header.age != -1) {
                formatAge(header.age)
            } else null,
            if (header.height != -1) {
                formatHeight(header.height)
            } else null,
            if (header.weight != -1) {
                formatWeight(header.weight)
            } else null
        ).joinToString(", ")
    }

    private fun formatWeight(weight: Int): String {
        return DistanceUtils.convertWeight(itemView.context, weight)
    }

    private fun formatHeight(height: Int): String {
        return DistanceUtils.convertHeight(itemView.context, height)
    }

    /**
     * Produces the number, a space, then the localized "years" resource, e.g. 30 becomes "30 "
     * followed by that string.
     */
    private fun formatAge(age: Int): String {
        return "${age} ${itemView.context.getString(R.string.years)}"
    }

    /**
     * Shows the gallery only when the album has at least one picture; a null album, null list or
     * empty list hides it with GONE. The album is also stored as the gallery's tag.
     */
    private fun bindAlbum(album: PRAlbum?,
                          callbacks: EditProfileAdapter.EditProfileCallbacks) {
        val gallery = imagesGallery

        if (album?.pictures()?.isNotEmpty() == true) {
            gallery.visibility = View.VISIBLE
            gallery.tag = album
            // The non-null assertions rest on the check above, which passes only when both album
            // and its picture list are non-null. The click listener captures this album and passes
            // the picture's path, or an empty string when the path is null.
            gallery.setPictures(album!!.pictures()!!.toList(), object : HorizontalGallery.OnPictureClickListener {
                override fun onPictureClick(picture: PictureDom) {
                    callbacks.onShowMediaFolder(album, picture.path() ?: "")
                }
            }
            )
        } else {
            gallery.visibility = View.GONE
        }
    }

    // Switches the headline between read-only and editable; leaving edit mode reports the new text.
    private fun toggleHeadlineEdit(callbacks: EditProfileAdapter.EditProfileCallbacks) {
        // Enabled means the headline is currently editable, so this branch leaves edit mode.
        if (headlineInput.isEnabled) {
            headlineInput.background = null
            headlineInput.isCursorVisible = false
            headlineInput.isFocusable = false
            headlineInput.isFocusableInTouchMode = false
            headlineInput.isEnabled = false
            KeyboardUtils.hideKeyboard(headlineInput.context, headlineInput)
            // The text is reported only when edit mode is left, after the keyboard is hidden.
            callbacks.onTextChanged(headlineInput.editableText.toString())
        } else {
            headlineInput.isEnabled = true
            headlineInput.setBackgroundResource(R.drawable.edit_text_border)
            headlineInput.isFocusable = true
            headlineInput.isFocusableInTouchMode = true
            headlineInput.isCursorVisible = true
            // Puts the cursor at the end of the current text so typing appends.
            headlineInput.setSelection(headlineInput.text.length)
            KeyboardUtils.showKeyboard(headlineInput)
        }
    }

    companion object
}
