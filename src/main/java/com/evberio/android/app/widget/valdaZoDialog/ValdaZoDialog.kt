/*
 * Shows a Compose popup inside a DialogFragment, built from a ValdaZoDialogDom that create stores
 * in the fragment arguments. Dagger fills the tracker and injector in onAttach, before
 * onCreateView reads the arguments, sizes the window and sets the content. Each button hands the
 * dialog data to a private helper that works with a popup object from the tracker and then
 * dismisses. The upgrade path also opens the billing flow through Navigator2.
 */
package com.evberio.android.app.widget.valdaZoDialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.core.support.Navigator2
import app.valdazo.dialog.ValdaZoDialogUi
import com.evberio.android.app.compose.RomeoTheme
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import javax.inject.Inject
import valdazo.popup.ValdaZoPopup
import valdazo.popup.ValdaZoPopupTracker

class ValdaZoDialog : DialogFragment(), HasAndroidInjector {

    @Inject
    lateinit var plusTracker: ValdaZoPopupTracker

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Used by the maybe-later button: it creates a new popup object from the tracker on each
     * click, starts it when the tracker returns one, then closes the dialog.
     */
    private fun dismissAndTrack(dialogInfo: ValdaZoDialogDom) {
        val event = plusTracker.createPopup(dialogInfo)
        event?.start()
        dismiss()
    }

    /**
     * Used by the upgrade button with the object built during composition; a null event passes an
     * empty name to Navigator2, and the dialog closes after the billing call.
     */
    private fun trackActionAndDismiss(dialogInfo: ValdaZoDialogDom, event: ValdaZoPopup?) {
        event?.reset()
        Navigator2.openBillingDialogFlagged(
            requireContext(),
            dialogInfo.trackingSource,
            event?.getName().orEmpty(),
            true
        )
        dismiss()
    }

    /**
     * Returns an AndroidInjector of [Any]
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so plusTracker and injector are set before
        // onCreateView uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the arguments or this key are missing, this is null and onCreateView returns no view.
        val data = arguments?.getParcelable<ValdaZoDialogDom>(BUY_PLUS_DIALOG_KEY)
        // Width is 91.2% of the screen, so 1080 px gives 984 after truncation; the height follows
        // the content.
        val modalWidth = (resources.displayMetrics.widthPixels * 0.912).toInt()

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(modalWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        return data?.let { dialogInfo ->

            val event = plusTracker.createPopup(dialogInfo)
            event?.stop()

            val composeView = ComposeView(requireContext())
            composeView.setContent {
                // Tracked again on every composition of the content
                val tracker = plusTracker.createPopup(dialogInfo)
                tracker?.stop()
                RomeoTheme {
                    ValdaZoDialogUi(
                        onDismissRequest = this@ValdaZoDialog::dismiss,
                        properties = DialogProperties(usePlatformDefaultWidth = false),
                        valdaZoDialogDom = dialogInfo,
                        onUpgradeToPlusClicked = { this.trackActionAndDismiss(dialogInfo, tracker) },
                        onMaybeLaterClicked = { this.dismissAndTrack(dialogInfo) }
                    )
                }

            }
            // let is inline, so this returns from onCreateView itself.
            return composeView
        }
    }

    companion object {
        /**
         * create and onCreateView both use this key, so the stored and read values always match.
         */
        private const val BUY_PLUS_DIALOG_KEY =
            "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog.dialogInfo"

        fun create(dialogInfo: ValdaZoDialogDom): ValdaZoDialog {
            return ValdaZoDialog().apply {
                arguments = bundleOf(BUY_PLUS_DIALOG_KEY to dialogInfo)
            }
        }
    }
}
