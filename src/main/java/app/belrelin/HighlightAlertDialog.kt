/*
 * Shows a full-screen-blocking alert dialog whose title, description, button labels and mode are
 * passed as string resource ids and an enum through the fragment's arguments. newInstance packs
 * these into a Bundle under private keys, and onCreateView reads them back and hands them to the
 * Compose HighlightAlertDialogUi inside a ComposeView. Button clicks go through the mode to pick
 * an action. For WRONG_API_KEY_DIALOG, the primary button opens the support URL resource and the
 * secondary button opens the buy-API-key URL resource through
 * Navigator2.openCustomTabOrRomeoWebView. The fragment does not dismiss itself after either click.
 */
package app.belrelin

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog.HighlightAlertDialogMode
import app.core.support.Navigator2
import app.radar.compose.AppTheme

/**
 * Must be created through newInstance, because onCreateView draws nothing unless all five
 * arguments are present.
 */
class HighlightAlertDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This is the display width in pixels. On a 1080 px screen the window becomes 984 px wide,
        // since 1080 × 0.912 = 984.96 and toInt truncates it.
        val screenWidth = resources.displayMetrics.widthPixels
        // The dialog takes a fixed share of the screen width
        val dialogWidth = (screenWidth * 0.912).toInt()
        // The transparent window background lets only the rounded, bordered shape drawn by Compose
        // show, not the platform dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The height wraps the content, and only the width is forced to the computed share.
        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        // getInt yields null here only when there is no arguments Bundle at all. A missing key
        // inside an existing Bundle comes back as 0, not null.
        val titleArgument = arguments?.getInt(DIALOG_TITLE_ARGUMENT)
        val descriptionArgument = arguments?.getInt(DIALOG_DESCRIPTION_ARGUMENT)
        val primaryButtonTextArgument = arguments?.getInt(DIALOG_PRIMARY_BUTTON_TEXT_ARGUMENT)
        val secondaryButtonTextArgument = arguments?.getInt(DIALOG_SECONDARY_BUTTON_TEXT_ARGUMENT)
        // From API 33 the typed getSerializable overload is used. Older versions use the untyped
        // call with a safe cast, so a value of another type becomes null instead of throwing.
        val modeArgument = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(
                DIALOG_MODE_ARGUMENT,
                HighlightAlertDialogMode::class.java
            )
        } else {
            arguments?.getSerializable(DIALOG_MODE_ARGUMENT) as? HighlightAlertDialogMode
        }

        // The view returned to the fragment is a ComposeView, so all visible content comes from
        // the setContent block below.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // If any value is null, the themed content stays empty and the dialog window
                    // shows nothing.
                    if (titleArgument != null &&
                        descriptionArgument != null &&
                        primaryButtonTextArgument != null &&
                        secondaryButtonTextArgument != null &&
                        modeArgument != null
                    ) {
                        // Back presses and outside taps are disabled for dismissal.
                        // usePlatformDefaultWidth = false lets the Compose column size itself
                        // instead of taking the platform default dialog width.
                        HighlightAlertDialogUi(
                            title = titleArgument,
                            description = descriptionArgument,
                            primaryButtonText = primaryButtonTextArgument,
                            secondaryButtonText = secondaryButtonTextArgument,
                            properties = DialogProperties(
                                dismissOnBackPress = false,
                                dismissOnClickOutside = false,
                                usePlatformDefaultWidth = false
                            ),
                            onPrimaryButtonClick = {
                                handlePrimaryClick(modeArgument)
                            },
                            onSecondaryButtonClick = {
                                handleSecondaryClick(modeArgument)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Maps the mode to the action of the primary button. The WRONG_API_KEY_DIALOG mode routes to
     * handlePrimaryWrongApiKey.
     */
    private fun handlePrimaryClick(mode: HighlightAlertDialogMode) {
        when (mode) {
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG -> {
                handlePrimaryWrongApiKey()
            }
        }
    }

    /**
     * Maps the mode to the action of the secondary button. WRONG_API_KEY_DIALOG opens the
     * buy-API-key page.
     */
    private fun handleSecondaryClick(mode: HighlightAlertDialogMode) {
        when (mode) {
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG -> {
                showSecondaryErrorMessage()
            }
        }
    }

    /**
     * This step only forwards to showPrimaryErrorMessage.
     */
    private fun handlePrimaryWrongApiKey() {
        showPrimaryErrorMessage()
    }

    /**
     * Resolves the support URL from string resources and opens it with the fragment's context.
     * requireContext throws if the fragment is detached.
     */
    private fun showPrimaryErrorMessage() {
        Navigator2.openCustomTabOrRomeoWebView(
            requireContext(),
            getString(R.string.api_key_error_support_url),
            ""
        )
    }

    /**
     * Resolves the buy-API-key URL from string resources and opens it with the same Navigator2
     * call as the primary action.
     */
    private fun showSecondaryErrorMessage() {
        Navigator2.openCustomTabOrRomeoWebView(
            requireContext(),
            getString(R.string.api_key_error_buy_api_key_url),
            ""
        )
    }

    /**
     * The Bundle keys are private, so newInstance is the only code in this class that fills the
     * arguments onCreateView reads.
     */
    companion object {
        private const val DIALOG_TITLE_ARGUMENT = "highlight_alert_dialog_title_arg"
        private const val DIALOG_DESCRIPTION_ARGUMENT = "highlight_alert_dialog_description_arg"
        private const val DIALOG_PRIMARY_BUTTON_TEXT_ARGUMENT = "highlight_alert_dialog_primary_button_text_arg"
        private const val DIALOG_SECONDARY_BUTTON_TEXT_ARGUMENT = "highlight_alert_dialog_secondary_button_text_arg"
        private const val DIALOG_MODE_ARGUMENT = "highlight_alert_dialog_mode_arg"

        /**
         * Stores every input in the fragment's arguments, which Android keeps across fragment
         * recreation, unlike constructor parameters.
         */
        fun newInstance(
            @StringRes titleRes: Int,
            @StringRes descriptionRes: Int,
            @StringRes primaryButtonTextRes: Int,
            @StringRes secondaryButtonTextRes: Int,
            dialogMode: HighlightAlertDialogMode
        ) =
            HighlightAlertDialog().apply {
                arguments = bundleOf(
                    DIALOG_TITLE_ARGUMENT to titleRes,
                    DIALOG_DESCRIPTION_ARGUMENT to descriptionRes,
                    DIALOG_PRIMARY_BUTTON_TEXT_ARGUMENT to primaryButtonTextRes,
                    DIALOG_SECONDARY_BUTTON_TEXT_ARGUMENT to secondaryButtonTextRes,
                    DIALOG_MODE_ARGUMENT to dialogMode
                )
            }
    }
}
