/*
 * Inflates the ImageOnly view binding into itself and keeps the binding; the stat and listener are
 * stored but not used anywhere in this class.
 */
package profile.stat

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ImageOnlyBinding
import app.profile.navigation.ProfileStat
import app.vellarel.StatChangeListener

class StatBindingView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context) {

    private var binding: ImageOnlyBinding

    init {
        binding = ImageOnlyBinding.inflate(
            LayoutInflater.from(context),
            this
        )
    }

}
