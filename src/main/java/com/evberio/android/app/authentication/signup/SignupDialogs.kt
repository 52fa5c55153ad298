/*
 * Both helpers are static so Java callers can use them. showProgress adds a non-cancelable
 * ProgressDialogFragment under a fixed tag. dismissAll closes every DialogFragment currently in
 * the manager, the progress dialog included.
 */
package com.evberio.android.app.authentication.signup

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The dialogs of the older sign-up host (used by SignUpActivity): a progress
 * dialog with a message, and dismissing every dialog that the host shows.
 */
object SignupDialogs {

    @JvmStatic
    fun showProgress(fragmentManager: FragmentManager, message: String) {
        ProgressDialogFragment().apply {
            // The message goes in the arguments rather than a field, so the fragment can rebuild
            // its text when it is recreated from saved state.
            arguments = bundleOf(MESSAGE_ARG to message)
            isCancelable = false
        }.show(fragmentManager, PROGRESS_TAG)
    }

    @JvmStatic
    fun dismissAll(fragmentManager: FragmentManager) {
        fragmentManager.fragments
            .filterIsInstance<DialogFragment>()
            .forEach { it.dismissAllowingStateLoss() }
    }

    class ProgressDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val content = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(ProgressBar(context))
                // Without arguments the text is null and only the spinner shows.
                addView(TextView(context).apply { text = arguments?.getString(MESSAGE_ARG) })
            }
            return AlertDialog.Builder(requireContext()).setView(content).create()
        }
    }

    private const val PROGRESS_TAG = "SignupDialogs.progress"
    private const val MESSAGE_ARG = "message"
}
