/*
 * Shows a non-cancelable Compose alert inside a DialogFragment, built from string resource ids and
 * a mode, and logs an analytics event when either button is pressed. newInstance packs the ids and
 * mode into the fragment arguments, so they are restored with the fragment. onCreateView sizes the
 * window, reads the arguments back and renders HighlightAlertDialogUi. Each button click passes
 * the stored mode to a dispatcher, which picks the tracking call for that mode.
 */
package com.evberio.android.app.widget.highlightAlertDialog

import analytics.AnalyticsHelper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evberio.android.app.compose.RomeoTheme

class HighlightAlertDialog : DialogFragment() {

    /**
     * The when lists every enum case it supports, so adding a mode to HighlightAlertDialogMode
     * means adding a branch here and in dispatchSecondaryAction. The primary button ends up
     * logging the contact_support event.
     */
    private fun dispatchPrimaryAction(mode: HighlightAlertDialogMode) {
        when (mode) {
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG -> showPrimaryMessage()
        }
    }
    /**
     * The secondary button logs the log_in event.
     */
    private fun dispatchSecondaryAction(mode: HighlightAlertDialogMode) {
        when (mode) {
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG -> displaySecondaryMessage()
        }
    }

    private fun showPrimaryMessage() {
        displayPrimaryMessage()
    }

    /**
     * Both tracking calls need an attached context, because requireContext throws otherwise; they
     * run only from button clicks while the fragment is shown.
     */
    private fun displaySecondaryMessage() {
        AnalyticsHelper.trackEvent(requireContext(), getString(R.string.log_in), "")
    }
    private fun displayPrimaryMessage() {
        AnalyticsHelper.trackEvent(requireContext(), getString(R.string.contact_support), "")

    }

    companion object {
        private const val HIGHLIGHT_ALERT_DIALOG_TITLE_ARG = "highlight_alert_dialog_title_arg"
        private const val HIGHLIGHT_ALERT_DIALOG_DESCRIPTION_ARG = "highlight_alert_dialog_description_arg"
        private const val HIGHLIGHT_ALERT_DIALOG_PRIMARY_BUTTON_TEXT_ARG = "highlight_alert_dialog_primary_button_text_arg"
        private const val HIGHLIGHT_ALERT_DIALOG_SECONDARY_BUTTON_TEXT_ARG = "highlight_alert_dialog_secondary_button_text_arg"
        private const val HIGHLIGHT_ALERT_DIALOG_MODE_ARG = "highlight_alert_dialog_mode_arg"

        /**
         * Every value is an Int resource id, and the mode is stored as a Serializable, so the
         * dialog can be rebuilt from its arguments alone.
         */
        fun newInstance(
            title: Int,
            description: Int,
            primaryButtonText: Int,
            secondaryButtonText: Int,
            dialogMode: HighlightAlertDialogMode
        ): HighlightAlertDialog = HighlightAlertDialog().apply {
            arguments = bundleOf(
                HIGHLIGHT_ALERT_DIALOG_TITLE_ARG to title,
                HIGHLIGHT_ALERT_DIALOG_DESCRIPTION_ARG to description,
                HIGHLIGHT_ALERT_DIALOG_PRIMARY_BUTTON_TEXT_ARG to primaryButtonText,
                HIGHLIGHT_ALERT_DIALOG_SECONDARY_BUTTON_TEXT_ARG to secondaryButtonText,
                HIGHLIGHT_ALERT_DIALOG_MODE_ARG to dialogMode
            )
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent background lets the composable draw its own shape without the default
        // window frame showing behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is 91.2% of the screen, truncated: a 1080 px screen gives 984.96, which
        // becomes 984 px.
        val screenWidth = resources.displayMetrics.widthPixels
        dialog?.window?.setLayout(
            (screenWidth * 0.912).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Bundle.getInt returns 0 for a missing key, so these values are null only when there are
        // no arguments at all.
        val title: Int? = arguments?.getInt(HIGHLIGHT_ALERT_DIALOG_TITLE_ARG)
        val description: Int? = arguments?.getInt(HIGHLIGHT_ALERT_DIALOG_DESCRIPTION_ARG)
        val primaryButtonText: Int? = arguments?.getInt(HIGHLIGHT_ALERT_DIALOG_PRIMARY_BUTTON_TEXT_ARG)
        val secondaryButtonText: Int? = arguments?.getInt(HIGHLIGHT_ALERT_DIALOG_SECONDARY_BUTTON_TEXT_ARG)

        // On API 33 and later the typed overload checks the class itself; older versions use the
        // untyped call plus a safe cast, which gives null for a value of any other type.
        val dialogMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(HIGHLIGHT_ALERT_DIALOG_MODE_ARG, HighlightAlertDialogMode::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(HIGHLIGHT_ALERT_DIALOG_MODE_ARG)?.let { serializable ->
                serializable as? HighlightAlertDialogMode
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {
                RomeoTheme {
                    // If any value is missing, the ComposeView draws nothing and the dialog stays
                    // empty.
                    if (
                        title != null
                        && description != null
                        && primaryButtonText != null
                        && secondaryButtonText != null
                        && dialogMode != null
                    ) {
                        // These properties ask that neither back press nor an outside tap dismiss
                        // the dialog, and they turn off the platform width so the window size set
                        // above applies.
                        HighlightAlertDialogUi(
                            title,
                            description,
                            primaryButtonText,
                            secondaryButtonText,
                            properties = DialogProperties(
                                dismissOnBackPress = false,
                                dismissOnClickOutside = false,
                                usePlatformDefaultWidth = false
                            ),
                            primaryAction = { dispatchPrimaryAction(dialogMode) },
                            secondaryAction = { dispatchSecondaryAction(dialogMode) }
                        )
                    }
                }
            }
        }
    }



}
