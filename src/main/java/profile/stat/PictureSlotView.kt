/*
 * Shows a single round picture slot for a stat, taking the picture from index 1 of stat.values.
 * Tapping the slot asks the injected chooser to start picture selection with the given activity.
 * setUri writes a new Uri into that same index, redraws the image and notifies the listener.
 */
package profile.stat

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureType
import app.image.PictureLoader
import app.picture.PictureChooser
import app.profile.navigation.ProfileStat
import app.vellarel.StatChangeListener

class PictureSlotView(
    val activity: FragmentActivity?,
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener,
    private val pictureChooser: PictureChooser
) : ConstraintLayout(context) {

    private val picturePhoto: ImageView by lazy {
        this.findViewById(R.id.statPicture_slot)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.stat_picture_slot, this, true)

        this.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.titleHeight), 0, 0)

        // stat.values must hold at least two entries, or reading index 1 throws; if that slot
        // holds something other than a Uri, no picture is loaded.
        if (stat.values[1] is Uri) {
            val uri = stat.values[1] as Uri
            PictureLoader.showPicture(null, picturePhoto, PictureType.Round(uri))
        }

        picturePhoto.setOnClickListener { openPictureChooser() }
    }

    private fun openPictureChooser() {
        // The activity may be null and is passed to the chooser as is.
        pictureChooser.startPictureSelection(activity)
    }

    fun setUri(uri: Uri?) {
        // Writes into the existing array in place. A null uri keeps the current picture and
        // reports nothing.
        if (uri == null) return
        stat.values[1] = uri
        PictureLoader.showPicture(null, picturePhoto, PictureType.Round(uri))
        listener.onStatChanged(stat)
    }
}
