package extensions

import app.util.extensions.setVisible
import com.evberio.android.app.talvotia.core.ui.PRToolBar

/**
 * Written from its caller (the other version's visitors/usecases/VisitorsUserListBehaviour, which
 * calls it last when it has set up the list's toolbar): the toolbar is shown.
 */
object ToolbarUtils {

    fun finishSetup(toolbar: PRToolBar) {
        toolbar.setVisible()
    }
}
