package picture

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom

/**
 * The queue of pictures the chat upload view sends one after another: the first uri of the queue
 * is the one being uploaded. The view starts an upload whenever pictureUri changes and reports
 * the end of each one through onPictureUploaded.
 */
class UploadViewModel : ViewModel() {

    private val queue = ArrayList<Uri>()
    private val visible = MutableLiveData(false)
    private val currentUri = MutableLiveData<Uri>()
    private val status = MutableLiveData<Int?>()
    private val uploaded = MutableLiveData<PictureDom>()

    fun visibility(): LiveData<Boolean> = visible

    fun pictureUri(): LiveData<Uri> = currentUri

    fun statusResId(): LiveData<Int?> = status

    fun uploadedPicture(): LiveData<PictureDom> = uploaded

    fun pictureCount(): Int = queue.size

    fun currentPictureUri(): Uri? = queue.firstOrNull()

    /**
     * Queues the picture; when nothing else is uploading it becomes the current one at once.
     */
    fun upload(uri: Uri) {
        queue.add(uri)
        if (queue.size == 1) {
            visible.value = true
            status.value = R.string.pictures_uploading
            currentUri.value = uri
        } else {
            status.value = R.string.pictures_uploading
        }
    }

    /**
     * Ends the upload of uri: a picture is handed on, no picture means cancelled or failed. The
     * next queued picture starts; an empty queue hides the view.
     */
    fun onPictureUploaded(uri: Uri?, picture: PictureDom? = null) {
        val wasCurrent = uri != null && uri == currentPictureUri()
        if (uri != null) queue.remove(uri)
        picture?.let { uploaded.value = it }
        if (queue.isEmpty()) {
            status.value = null
            visible.value = false
        } else if (wasCurrent) {
            currentUri.value = queue.first()
        }
    }
}
