/*
 * Shows a bottom sheet with three photo sources and forwards each tap to a PhotoSourceAction, then
 * closes itself. The constructor inflates the layout, finds the three optional rows, sets titles
 * by position and wires the clicks. showIfHidden only calls show when the sheet is not already
 * visible.
 */
package app.photo

import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evberio.android.app.R

internal class PhotoSourceDialog(
    context: Context,
    inputPhotoTaken: Uri,
    titles: List<String>,
    action: PhotoSourceAction
) : BottomSheetDialog(context) {

    private val takePhotoView: TextView?
    private val selectMediaView: TextView?
    private val selectDocumentView: TextView?

    init {
        // The layout must be set first, or the findViewById calls below have nothing to search and
        // every row stays null.
        setContentView(R.layout.photo_source_dialog)
        takePhotoView = this.findViewById(R.id.take_photo)
        selectMediaView = this.findViewById(R.id.select_media)
        selectDocumentView = this.findViewById(R.id.select_document)

        bindTitles(titles)
        bindClickListeners(inputPhotoTaken, action)
        setCancelable(true)
    }

    private fun bindClickListeners(uri: Uri, action: PhotoSourceAction) {
        // Only the take-photo row gets the Uri passed to the constructor.
        takePhotoView?.setOnClickListener {
            action.onTakePhotoClicked(uri)
            dismiss()
        }
        selectMediaView?.setOnClickListener {
            action.onSelectMediaClicked()
            dismiss()
        }
        selectDocumentView?.setOnClickListener {
            action.onSelectDocumentClicked()
            dismiss()
        }
    }

    private fun bindTitles(titles: List<String>) {
        // Titles map by index to photo, media and document; two titles leave the document row with
        // its layout text.
        titles.getOrNull(0)?.let { title -> takePhotoView?.text = title }
        titles.getOrNull(1)?.let { title -> selectMediaView?.text = title }
        titles.getOrNull(2)?.let { title -> selectDocumentView?.text = title }
    }

    fun showIfHidden() {
        if (!isShowing) {
            show()
        }
    }

    companion object
}
