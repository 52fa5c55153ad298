package extensions

import app.util.extensions.setVisible
import com.evberio.android.app.talvotia.core.ui.PRToolBar

/**
 * Shows the toolbar; called last, once the list's toolbar is set up.
 */
object ToolbarUtils {

    fun finishSetup(toolbar: PRToolBar) {
        toolbar.setVisible()
    }
}
