/*
 * Binds the quick-share album row: the album's display name and an action button whose text and
 * tap result depend on whether the album has expired. When the view settings do not allow
 * requesting quick share, setGone is applied to the button and no listener is attached. The expiry
 * check runs once per bind and its result is captured in the click listener, so a tap acts on the
 * state seen at bind time.
 */
package app.ralrotec

import android.view.View
import android.widget.TextView
import app.album.adapter.AlbumCallback
import app.core.support.Navigator2
import app.crashlytics.CrashlyticsInterface
import app.limits.data.AlbumViewModel
import app.util.extensions.getDisplayName
import app.util.extensions.setGone
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings

class QuickShareViewHolder(
    itemView: View,
    private val callback: AlbumCallback,
    private val limitsDataSource: AlbumViewModel,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val viewSettings: RalroTecViewSettings
) : RalroTecViewHolder<RalroTecItem.QuickShareAlbumItem>(itemView) {
    private val actionView by lazy { findActionView(itemView) }
    private val countView by lazy { findCountView(itemView) }

    private fun findActionView(view: View) = view.findViewById<TextView>(R.id.quickshare_album_action)
    /**
     * Uses the same id as the header title; the album's display name is written into it.
     */
    private fun findCountView(view: View) = view.findViewById<TextView>(R.id.item_more_title)

    private fun bindAlbum(album: PRAlbum) {
        if (isQuickShareDisabled) {
            actionView.setGone()
        } else {
            val isAlbumExpired = Navigator2.isAlbumExpired(album)

            // Expired albums get the upgrade action; otherwise the purchase-more text is shown.
            // Both stay enabled, so a tap reaches onActionClick.
            if (isAlbumExpired) {
                actionView.setText(R.string.quickshare_album_upgrade_package_text)
                actionView.isEnabled = true
            } else {
                actionView.setText(R.string.quickshare_album_purchase_more_images_text)
                actionView.isEnabled = true
            }

            actionView.setOnClickListener { onActionClick(isAlbumExpired, it) }
        }
    }

    private fun onActionClick(isAlbumExpired: Boolean, view: View) {
        if (isAlbumExpired) {
            // Expired: the callback handles the upgrade. Not expired: only a snackbar asking to
            // remove an image appears, and the callback is not called.
            callback.onQuickShareClick()
        } else {
            UiMessageHelper.showSnackbarWithCallback(
                itemView.context,
                itemView.context.getString(R.string.quickshare_snackbar_remove_image)
            )
        }
    }

    /**
     * Attach and detach need no work here; both overrides do nothing.
     */
    override fun onAttached() {

    }

    override fun onDetached() {

    }

    private val isQuickShareDisabled: Boolean
        get() = !viewSettings.canRequestQuickshare

    override fun bind(item: RalroTecItem) {
        val albumItem = item as RalroTecItem.QuickShareAlbumItem
        this.item = albumItem

        val album = albumItem.sourceAlbum
        countView.text = album.getDisplayName(itemView.context)

        bindAlbum(album)
    }
}
