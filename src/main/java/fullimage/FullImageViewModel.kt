package fullimage

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.ui.ApiResult
import javax.inject.Inject

/**
 * Saves the picture shown full screen to the device (mediaviewer
 * FullImageViewScreen): downloadPicture hands the picture's address to the platform download
 * manager under the chosen name, and downloadState tells the screen whether that is under way.
 */
class FullImageViewModel @Inject constructor(
    private val context: Context
) : ViewModel() {

    private val _downloadState = MutableLiveData<ApiResult<Unit>?>()

    val downloadState: LiveData<ApiResult<Unit>?>
        get() = _downloadState

    fun downloadPicture(picName: String, pictureUrl: String) {
        _downloadState.value = ApiResult.Loading
        _downloadState.value = try {
            val request = DownloadManager.Request(Uri.parse(pictureUrl))
                .setTitle(picName)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, picName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            context.getSystemService(DownloadManager::class.java).enqueue(request)
            ApiResult.Success()
        } catch (e: RuntimeException) {
            ApiResult.Error(message = e.message)
        }
    }

    /** The menu was closed: the last download result is no longer shown. */
    fun onPictureMenuClosed() {
        _downloadState.value = null
    }
}
