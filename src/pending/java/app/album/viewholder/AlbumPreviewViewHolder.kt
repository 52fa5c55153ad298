/*
 * Binds one album row, in a list whose rows are flagged as placeholder or not. bind first hides
 * the row's optional views, then fills the title, the count or empty state, the access icon and
 * the rejected-pictures hint. Rows that are not placeholders also get a horizontal list of the
 * album's pictures. Clicks and touches go to the AlbumActionListener. Tapping a clickable access
 * icon flips the album between PRIVATE and PUBLIC, with the PRIVATE case waiting for a confirm
 * dialog, and then passes the changed album to onOpenAlbum.
 */
package app.album.viewholder

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.db.AccountProvider
import app.album.adapter.AlbumPicturesAdapter
import app.util.extensions.getDisplayName
import app.util.extensions.withChangesFrom
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

class AlbumPreviewViewHolder(
    itemView: View,
    listener: AlbumActionListener?,
    private val accountProvider: AccountProvider
) : BaseAlbumViewHolder(itemView, listener) {

    private val albumContainer: View = itemView.findViewById(R.id.album_container)
    private val touchArea: View = itemView.findViewById(R.id.touchView)
    private val emptyText: TextView = itemView.findViewById(R.id.emptyAlbum)
    private val countText: TextView = itemView.findViewById(R.id.picturesCount)
    private val accessIcon: ImageView = itemView.findViewById(R.id.accessIcon)
    private val picturesList: RecyclerView = itemView.findViewById(R.id.picturesList)
    private val hintView: View = itemView.findViewById(R.id.droppedPicturesInfo)

    init {
        // One adapter is made per holder and reused across binds, and bind only hands it the
        // current album.
        picturesList.adapter = AlbumPicturesAdapter(listener, accountProvider)
        // Reports only the first touch of a gesture. Returning false leaves the event unconsumed,
        // so the view's own handling still runs.
        touchArea.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                listener?.onPreviewTouched(this)
            }
            // Do not consume the event.
            false
        }
    }

    override fun bind(album: PRAlbum?, isPlaceholder: Boolean) {
        super.bind(album, isPlaceholder)

        if (album == null) {
            return
        }

        // The holder is reused for other albums, so every view that bind may reveal is hidden
        // first and shown again only by the steps below.
        albumContainer.visibility = View.GONE
        albumContainer.setOnClickListener { view -> onAlbumClick(album, view) }
        touchArea.visibility = View.GONE
        emptyText.visibility = View.GONE
        emptyText.setText(R.string.photo_management_empty_list_hint)

        // The title color is set here and may be replaced by bindEmptyState, so the order of these
        // two calls matters.
        updateTitle(album, isPlaceholder)

        // Special albums (PROFILE, UNSORTED or any SHARED album) show no picture count, while all
        // other albums show it.
        if (isSpecialAlbum(album)) {
            bindEmptyState(isPlaceholder)
        } else {
            updateCount(album, isPlaceholder)
        }

        updateAccessIcon(album, isPlaceholder)
        updateHintVisibility(album, isPlaceholder)

        if (isPlaceholder) {
            picturesList.visibility = View.GONE
        } else {
            picturesList.visibility = View.VISIBLE
            // A new horizontal layout manager is set on every bind that is not a placeholder.
            picturesList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

            // The adapter was created in init block.
            (picturesList.adapter as AlbumPicturesAdapter?)?.setAlbum(album)
        }
    }

    private fun bindEmptyState(isPlaceholder: Boolean) {
        // Clears any count left from a previous album.
        countText.text = null
        if (isPlaceholder) {
            // Replaces the color state list set in updateTitle with a plain color.
            titleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textPrimary))
            emptyText.visibility = View.VISIBLE
        }
    }

    private fun updateTitle(album: PRAlbum, isPlaceholder: Boolean) {
        titleView.setTextColor(ContextCompat.getColorStateList(titleView.context, R.color.priv_album_color_state))

        titleView.text = getDisplayName(album, itemView.context)
        // The listener captures isPlaceholder at bind time, so clicks follow a change in that flag
        // only after a rebind.
        titleView.setOnClickListener { view -> onTitleClick(isPlaceholder, album, view) }
    }

    private fun onTitleClick(isPlaceholder: Boolean, album: PRAlbum, view: View) {
        // On placeholder rows, tapping the title of a custom album reports a name click and
        // special albums ignore the tap. On other rows the tap reports an album click.
        if (isPlaceholder) {
            if (!isSpecialAlbum(album)) { // Custom albums only.
                listener?.onAlbumNameClick(album)
            }
        } else {
            listener?.onAlbumClick(album)
        }
    }

    private fun updateCount(album: PRAlbum, isPlaceholder: Boolean) {
        countText.text = album.items?.size.toString()

        if (isPlaceholder) {
            // Only placeholder rows of albums that are not special show the container and the
            // touch area.
            albumContainer.visibility = View.VISIBLE
            touchArea.visibility = View.VISIBLE
        }
    }

    private fun updateAccessIcon(album: PRAlbum, isPlaceholder: Boolean) {
        // PRIVATE albums other than UNSORTED get a clickable icon, while a PRIVATE UNSORTED album
        // and every SHARED album get a fixed private icon. Any other policy keeps the image and
        // clickable state left by the last bind.
        if (album.accessPolicy == AccessPolicy.PRIVATE || album.accessPolicy == AccessPolicy.SHARED) {
            if ("UNSORTED" != album.id && album.accessPolicy != AccessPolicy.SHARED) {
                accessIcon.setImageResource(R.drawable.privat_album_color_state)
                accessIcon.isClickable = true
            } else {
                accessIcon.setImageResource(R.drawable.ic_album_status_private)
                accessIcon.isClickable = false
            }
        } else if (album.accessPolicy == AccessPolicy.PUBLIC) {
            // Profile album
            if (album.id == "PROFILE") {
                accessIcon.setImageResource(R.drawable.ic_album_status_public)
                accessIcon.isClickable = false
            } else {
                accessIcon.setImageResource(R.drawable.public_album_color_state)
                accessIcon.isClickable = true
            }
        }

        accessIcon.visibility = View.VISIBLE
        // The click handler is attached only to clickable icons on placeholder rows.
        if (accessIcon.isClickable && isPlaceholder) {
            accessIcon.setOnClickListener { view -> onAccessIconClick(album, view) }
        } else {
            // View.setOnClickListener makes the view clickable even when it is given null, so the
            // flag is saved and restored around the call.
            val clickable = accessIcon.isClickable
            accessIcon.setOnClickListener(null)
            accessIcon.isClickable = clickable
        }
    }

    private fun onAccessIconClick(album: PRAlbum, view: View) {
        var modified: PRAlbum? = null
        // PRIVATE goes public only after the dialog confirms, PUBLIC goes private at once, and any
        // other policy does nothing.
        if (album.accessPolicy == AccessPolicy.PRIVATE) {
            showPrivateConfirm(album)
        } else if (album.accessPolicy == AccessPolicy.PUBLIC) {
            modified = withPolicy(album, AccessPolicy.PRIVATE)
        }

        if (modified != null) {
            openAlbum(modified)
        }
    }

    private fun showPrivateConfirm(album: PRAlbum) {
        UiMessageHelper.createConfirmDialog(
            itemView.context,
            itemView.context.getString(R.string.photo_management_album_set_private_dialog_title, album.name),
            itemView.context.getString(R.string.Confirm),
            itemView.context.getString(R.string.Cancel),
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(confirmed: Boolean) {
                    if (confirmed) {
                        // Runs from the dialog callback, so the album opens only after the user
                        // confirms. Cancelling changes nothing.
                        val modified = withPolicy(album, AccessPolicy.PUBLIC)
                        openAlbum(modified)
                    }
                }
            })
    }

    private fun updateHintVisibility(album: PRAlbum, isPlaceholder: Boolean) {
        // Example: an UNSORTED album on a row that is not a placeholder, with one REJECTED
        // picture, shows the hint. Null items make the any() result null, which is not equal to
        // true, so the hint stays hidden.
        val isVisible = !isPlaceholder && "UNSORTED" == album.id && album.items?.any { it?.rating == RatingPicture.REJECTED } == true
        hintView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun scrollToEnd() {
        // Does nothing when no adapter is set.
        picturesList.adapter?.itemCount?.minus(1)?.let { picturesList.scrollToPosition(it) }
    }

    private fun isSpecialAlbum(album: PRAlbum): Boolean {
        return album.id == "PROFILE" || album.id == "UNSORTED" || album.accessPolicy == AccessPolicy.SHARED
    }

    private fun withPolicy(album: PRAlbum, policy: AccessPolicy): PRAlbum {
        // Builds an album carrying only the id and the new policy, and passes it to
        // withChangesFrom on the given album.
        return album.withChangesFrom(PRAlbum(album.id, accessPolicy = policy))
    }

    private fun onAlbumClick(album: PRAlbum, view: View) {
        listener?.onAlbumPreviewClick(album)
    }

    private fun openAlbum(album: PRAlbum) {
        listener?.onOpenAlbum(album)
    }
}
