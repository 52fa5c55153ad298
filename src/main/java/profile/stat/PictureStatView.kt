/*
 * Shows a read-only header with the user's name and a round profile picture, both taken from the
 * stat. The stat must hold at least two values. The first is shown as the name through toString,
 * and the type of the second decides how PictureLoader is called.
 */
package profile.stat

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.PictureLoader
import app.profile.navigation.ProfileStat
import app.vellarel.StatChangeListener
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType

class PictureStatView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context) {

    private val tvUserName: TextView by lazy {
        findTvUserName()
    }

    private val picturePhoto: ImageView by lazy {
        findPicturePhoto()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_stat_picture, this, true)

        // Top padding only, taken from the shared profile_padding dimension.
        val marginTop = resources.getDimensionPixelSize(R.dimen.profile_padding)
        setPadding(0, marginTop, 0, 0)

        tvUserName.text = stat.values[0].toString()
        // A Uri is passed inside PictureType.Round, and a PictureDom is passed as the picture
        // itself. Any other value passes neither, and all three cases use the round type.
        when {
            stat.values[1] is Uri -> {
                PictureLoader.showPicture(null, picturePhoto, PictureType.Round(stat.values[1] as Uri))
            }
            stat.values[1] is PictureDom -> {
                PictureLoader.showPicture(stat.values[1] as PictureDom, picturePhoto, PictureType.Round())
            }
            else -> {
                PictureLoader.showPicture(null, picturePhoto, PictureType.Round())
            }
        }
    }

    private fun findPicturePhoto(): ImageView = findViewById(R.id.picture_photo)

    private fun findTvUserName(): TextView = findViewById(R.id.tv_user_name)
}
