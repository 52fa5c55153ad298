/*
 * Shows a Compose alert dialog inside a DialogFragment. newInstance stores three string resource
 * ids in the fragment arguments. onCreateView makes the fragment's window transparent, sets its
 * width from the screen width, reads the ids back and renders DefaultAlertDialogUi in AppTheme.
 * Both the button and a dismiss request end in dismiss().
 */
package app.dialog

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
import app.radar.compose.AppTheme

public class DefaultAlertDialogFragment : DialogFragment() {
    companion object {
        private const val KEY_TITLE_RES_ID = "default_alert_dialog_title_arg"
        private const val KEY_DESC_RES_ID = "default_alert_dialog_description_arg"
        private const val KEY_BUTTON_TEXT_RES_ID = "default_alert_dialog_button_text_arg"
        /**
         * Each parameter is a string resource id, not text; DefaultAlertDialogUi resolves them
         * later with stringResource.
         */
        public fun newInstance(title: Int, description: Int, buttonText: Int): DefaultAlertDialogFragment {
            val alertDialogFragment: DefaultAlertDialogFragment = DefaultAlertDialogFragment()
            alertDialogFragment.arguments = bundleOf(KEY_TITLE_RES_ID to title, KEY_DESC_RES_ID to description, KEY_BUTTON_TEXT_RES_ID to buttonText)
            return alertDialogFragment
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The width is 91.2% of the screen, truncated: a 1080 px wide screen gives 1080 * 0.912 =
        // 984.96, which becomes 984 px.
        val width = (resources.displayMetrics.widthPixels * 0.912).toInt()
        (dialog?.window)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (dialog?.window)?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        // getInt returns 0 for a missing key, so these values are null only when arguments is
        // null, not when one id is absent.
        val safeTitle = arguments?.getInt(KEY_TITLE_RES_ID)
        val safeDescription = arguments?.getInt(KEY_DESC_RES_ID)
        val safeButtonText = arguments?.getInt(KEY_BUTTON_TEXT_RES_ID)

        return requireContext().run {
            ComposeView(this).apply {
                setContent {
                    AppTheme {
                        // Without arguments nothing is composed, and the fragment shows an empty
                        // ComposeView.
                        if (safeTitle != null && safeDescription != null && safeButtonText != null) {
                            // usePlatformDefaultWidth = false stops the inner Compose Dialog from
                            // applying the platform's default width cap.
                            DefaultAlertDialogUi(
                                title = safeTitle,
                                description = safeDescription,
                                buttonText = safeButtonText,
                                properties = DialogProperties(usePlatformDefaultWidth = false),
                                onDismiss = { dismiss() }
                            )
                        }
                    }
                }
            }
        }
    }
}
