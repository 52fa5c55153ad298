/*
 * Shows a one-button alert inside a DialogFragment. newInstance stores three integer string
 * resource ids in the fragment arguments. onCreateView reads them back, sizes the window and
 * returns a ComposeView that renders the imported DefaultAlertDialogUi inside RomeoTheme. The
 * fragment closes itself through that UI's trailing callback.
 */
package com.evberio.android.app.widget.defaultAlertDialog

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
import app.dialog.DefaultAlertDialogUi
import com.evberio.android.app.compose.RomeoTheme

class DefaultAlertDialog : DialogFragment() {

    companion object {
        /**
         * The ids are kept in the arguments Bundle so they survive the fragment being recreated.
         * These keys must match the ones read in onCreateView.
         */
        fun newInstance(title: Int, description: Int, buttonText: Int) = DefaultAlertDialog().apply {
            arguments = bundleOf(
                "default_alert_dialog_title_arg" to title,
                "default_alert_dialog_description_arg" to description,
                "default_alert_dialog_button_text_arg" to buttonText
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The width is 91.2% of the screen width; for example, 1080 px gives 1080 × 0.912 =
        // 984.96, which toInt truncates to 984 px.
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.912).toInt()
        // A transparent window background leaves only the composed content visible, with no
        // default window frame behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)

        // getInt returns 0 for a missing key, so these values are null only when the arguments
        // Bundle itself is null.
        val title = arguments?.getInt("default_alert_dialog_title_arg")
        val description = arguments?.getInt("default_alert_dialog_description_arg")
        val buttonText = arguments?.getInt("default_alert_dialog_button_text_arg")

        return ComposeView(requireContext()).apply {
            setContent {
                RomeoTheme {
                    // If newInstance was bypassed and the arguments are null, nothing is composed
                    // and the window stays empty.
                    if (title != null && description != null && buttonText != null) {
                        DefaultAlertDialogUi(
                            title = title,
                            description = description,
                            buttonText = buttonText,
                            properties = DialogProperties(usePlatformDefaultWidth = false)
                        ) {
                            // This is the only place that closes the fragment.
                            dismiss()
                        }
                    }
                }
            }
        }
    }

}
