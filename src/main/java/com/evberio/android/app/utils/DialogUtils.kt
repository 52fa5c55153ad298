package com.evberio.android.app.utils

import app.valdazo.dialog.ValdaZoDialogFragment
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom

/**
 * Builds the app's shared dialogs.
 */
object DialogUtils {

    /**
     * The upsell dialog showing [dialogDom]; the caller shows it on its fragment manager.
     */
    @JvmStatic
    fun createValdaZoDialog(dialogDom: ValdaZoDialogDom): ValdaZoDialogFragment =
        ValdaZoDialogFragment.newInstance(dialogDom)
}
