/*
 * Binds the profile header: name, location, verification badge, a details line and an album
 * gallery. A payload update rebinds only the texts and the gallery pictures. A full bind also sets
 * the click listeners and a new gallery listener. Tapping the third image switches the name field
 * between read-only and editable, and leaving edit mode sends the name to onValueChanged.
 */
package app.profile.holders

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imageformat.AppUtils
import app.imageformat.AppUtils2
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.HorizontalGallery
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.profile.authenticity.ui.AuthenticityView
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

class ProfileHeaderViewHolder(view: View, private val callbacks: ProfileViewAdapter.ProfileCallbacks) : RecyclerView.ViewHolder(view) {

    private val primaryImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.header_position1) }
    private val secondaryImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.header_position2) }
    private val tertiaryImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.header_position3) }
    private val authenticityView: AuthenticityView by lazy { itemView.findViewById<AuthenticityView>(R.id.authenticity) }
    /**
     * Unlike the other views, this one is looked up in the constructor rather than lazily.
     */
    private val nameInput: EditText = itemView.findViewById(R.id.profile_name)
    private val titleText: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_title) }
    private val detailsText: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_details) }
    private val headerDivider: View by lazy { itemView.findViewById<View>(R.id.header_divider) }
    private val albumGallery: HorizontalGallery by lazy { itemView.findViewById<HorizontalGallery>(R.id.list_albums) }

    private fun formatAge(age: Int): String = "$age ${itemView.context.getString(R.string.age_lowercase)}"
    private fun formatHeight(height: Int): String = AppUtils2.formatHeightLabel(itemView.context, height)
    private fun formatWeight(weight: Int): String = AppUtils2.formatWeightLabel(itemView.context, weight)

    // Values of -1 are not set and are left out of the details line
    private fun buildDetailsText(item: ProfileListItem.UserInfoItem): String {
        // For example, age 30, height -1 and weight 70 give the age text and the weight text
        // joined by ", ". All three set to -1 give an empty string.
        return listOfNotNull(
            if (item.age != -1) formatAge(item.age) else null,
            if (item.height != -1) formatHeight(item.height) else null,
            if (item.weight != -1) formatWeight(item.weight) else null
        ).joinToString(separator = ", ")
    }

    private fun bindHeader(item: ProfileListItem.UserInfoItem) {
        authenticityView.setVerificationInfo(item.verification, true)
        nameInput.setText(item.profileName)
        titleText.text = item.location
        detailsText.text = buildDetailsText(item)
    }

    fun bind(item: ProfileListItem.UserInfoItem, payloads: List<Any?>?) {

        // A partial update happens only when the first payload is itself a UserInfoItem. Its
        // values replace those of item, and any other payload falls through to a full bind.
        if (payloads?.isNotEmpty() == true && payloads.first() is ProfileListItem.UserInfoItem) {
                val updateItem = payloads.first() as ProfileListItem.UserInfoItem
                bindHeader(updateItem)
                // Only the pictures change here, and the gallery's listener and tag keep the album
                // from the last full bind. A missing album or item list gives an empty list.
                albumGallery.updatePictures(updateItem.profileAlbum?.items?.toList() ?: emptyList())
        } else {
            bindHeader(item)
            primaryImage.setOnClickListener { callbacks.onDeleteClicked() }
            secondaryImage.setOnClickListener { callbacks.onAddClicked() }
            tertiaryImage.setOnClickListener { toggleNameEditing(callbacks) }
            headerDivider.setOnClickListener { callbacks.onSaveClicked() }
            bindAlbum(item.profileAlbum, callbacks)
        }
    }

    /**
     * Whether the field is enabled acts as the edit-mode flag. Leaving edit mode locks the field
     * and reports the text, and entering it unlocks the field, moves the cursor to the end and
     * shows the keyboard.
     */
    private fun toggleNameEditing(profileCallbacks: ProfileViewAdapter.ProfileCallbacks) {
        if (nameInput.isEnabled) {
            with(nameInput) {
                background = null
                isCursorVisible = false
                isFocusable = false
                isFocusableInTouchMode = false
                isEnabled = false
            }
            AppUtils.hideKeyboard(nameInput.context, nameInput)
            // The typed name reaches the callbacks only on this second tap.
            profileCallbacks.onValueChanged(nameInput.editableText.toString())
        } else {
            with(nameInput) {
                isEnabled = true
                setBackgroundResource(R.drawable.rounded_corner_stroke_primary)
                isFocusable = true
                isFocusableInTouchMode = true
                isCursorVisible = true
                setSelection(text.length)
            }
            AppUtils.showKeyboard(nameInput)
        }
    }

    private fun bindAlbum(album: PRAlbum?, profileCallbacks: ProfileViewAdapter.ProfileCallbacks) {
        with(albumGallery) {
            // This is true only when the album and its items are non-null and the items are
            // non-empty, which is why the !! below holds.
            if (album?.items?.isEmpty() == false) {
                visibility = View.VISIBLE
                tag = album
                // The album bound here is stored as the tag and captured by a new listener, so
                // picture clicks refer to this album.
                setPictures(album!!.items!!.toList(), AlbumPictureListener(profileCallbacks, album))
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Turns a gallery picture click into onShowMediaFolder with the bound album and the picture's
     * url token, using an empty string when the token is null.
     */
    private class AlbumPictureListener(
        private val callbacks: ProfileViewAdapter.ProfileCallbacks,
        private val album: PRAlbum
    ) : HorizontalGallery.OnPictureClickListener {

        override fun onPictureClick(picture: PictureDom) {
            callbacks.onShowMediaFolder(album, picture.urlToken.orEmpty())
        }
    }
}
