package app.photo

import android.net.Uri

/**
 * What the photo source sheet ([PhotoSourceDialog]) reports: one call per option the user picks.
 * Written from its caller; no file of the tree declares it.
 */
internal interface PhotoSourceAction {
    fun onTakePhotoClicked(uri: Uri)
    fun onSelectMediaClicked()
    fun onSelectDocumentClicked()
}
