package com.evberio.android.app.travel.ui

import android.content.DialogInterface
import app.travel.overview.TravelLocationDeleteDialog

/**
 * The delete-a-trip dialog under the name that TravelDateFragment uses: the
 * TravelLocationDeleteDialog, telling a parent fragment that implements
 * [DeleteTravelDialogListener] when it closes.
 */
class DeleteTravelDialog : TravelLocationDeleteDialog() {

    interface DeleteTravelDialogListener {
        fun onCancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? DeleteTravelDialogListener)?.onCancel()
    }
}
