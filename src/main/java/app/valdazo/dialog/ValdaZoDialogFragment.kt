/*
 * Shows a Compose upsell dialog built from a ValdaZoDialogDom that travels in the fragment
 * arguments, and reports what the user does through a popup object from ValdaZoPopupTracker.
 * newInstance stores the content, onAttach injects the tracker, and onCreateView reads the content
 * back, sizes the dialog window and hands two callbacks to ValdaZoDialogUi. Upgrade resets the
 * popup and opens billing, while maybe-later starts a freshly created popup, and both paths then
 * dismiss the fragment.
 */
package app.valdazo.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.core.support.Navigator2
import app.radar.compose.AppTheme
import valdazo.popup.ValdaZoPopup
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import javax.inject.Inject

/**
 * Dialog fragment that shows the Plus upsell in Compose and reports the outcome through
 * ValdaZoPopupTracker.
 */
class ValdaZoDialogFragment : DialogFragment(), HasAndroidInjector {

    /**
     * Set during onAttach by FragmentInjector; reading it before then throws because it is
     * lateinit.
     */
    @Inject
    lateinit var plusTracker: ValdaZoPopupTracker

    /**
     * Returned by androidInjector so that children of this fragment can be injected through it.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    companion object {
        // Arguments key under which the dialog content is stored
        private const val DIALOG_INFO_KEY =
            "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog.dialogInfo"

        /**
         * The content goes into the arguments Bundle rather than a field, so onCreateView can
         * still read it after the system recreates the fragment.
         */
        fun newInstance(dialogInfo: ValdaZoDialogDom): ValdaZoDialogFragment {
            return ValdaZoDialogFragment().apply {
                arguments = bundleOf(
                    DIALOG_INFO_KEY to dialogInfo
                )
            }
        }
    }

    /**
     * Creates a new popup from the tracker instead of reusing the one built in onCreateView, then
     * calls start on it if one was returned.
     */
    private fun trackMaybeLater(valdaZoDialogDom: ValdaZoDialogDom) {
        plusTracker.createPopup(valdaZoDialogDom)?.start()
        dismiss()
    }

    /**
     * popupTracker may be null; the billing flow then gets an empty name. The popup's name is read
     * after reset is called.
     */
    private fun openPlusPurchase(valdaZoDialogDom: ValdaZoDialogDom, popupTracker: ValdaZoPopup?) {
        popupTracker?.reset()
        Navigator2.openBillingDialogFlagged(
            requireContext(), valdaZoDialogDom.trackingSource, popupTracker?.getName() ?: "", true
        )
        dismiss()
    }

    /**
     * Injection runs before super.onAttach, so the fields are already set when the base class's
     * attach work runs.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    @Suppress("UNCHECKED_CAST", "LongMethod")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Content comes back null if the fragment was created without newInstance; onCreateView
        // then returns no view.
        val valdaZoDialogDom = arguments?.getParcelable<ValdaZoDialogDom>(DIALOG_INFO_KEY)

        // Dialog width as a fraction of the screen width
        val widthMax = (resources.displayMetrics.widthPixels * 0.912).toInt()

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 91.2% of the screen width, truncated; a 1080 px wide screen gives 984 px. Height wraps
        // the content.
        dialog?.window?.setLayout(widthMax, WindowManager.LayoutParams.WRAP_CONTENT)

        // stop is called once before the view is built and again each time the setContent body
        // runs.
        valdaZoDialogDom?.let { nonNullDom ->
            plusTracker.createPopup(nonNullDom)?.stop()
            return ComposeView(requireContext()).apply {
                setContent {
                    // This popup is the one passed to openPlusPurchase, so the upgrade path resets
                    // the same object that was stopped here.
                    val popupTracker = plusTracker.createPopup(nonNullDom)
                    popupTracker?.stop()

                    AppTheme {
                        ValdaZoDialogUi(
                            onDismissRequest = { dismiss() },
                            properties = DialogProperties(usePlatformDefaultWidth = false),
                            valdaZoDialogDom = nonNullDom,
                            onUpgradeToPlusClicked = { openPlusPurchase(nonNullDom, popupTracker) },
                            onMaybeLaterClicked = { trackMaybeLater(nonNullDom) }
                        )
                    }
                }
            }
        }
        // Reached only when no content was found in the arguments, and no view is returned.
        return null
    }
}
