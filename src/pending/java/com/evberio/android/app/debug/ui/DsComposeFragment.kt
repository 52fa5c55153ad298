/*
 * Builds a debug screen that lays out one scrolling column of design-system buttons, two dialog
 * triggers and a sample line for each text style. onCreateView returns a ComposeView that runs
 * DsComposeView inside RomeoTheme, and onAttach runs FragmentInjection before anything else. The
 * two dialogs are driven by remembered boolean flags: a button click sets a flag, and the dialog
 * is composed only while that flag is true. Buttons that receive an onClickAction either raise one
 * of these flags or pass a label to logClickedButton, so the screen keeps no state beyond the two
 * flags.
 */
package com.evberio.android.app.debug.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.evberio.android.app.compose.RomeoTheme
import com.evberio.android.app.compose.base
import com.evberio.android.app.compose.baseStrong
import com.evberio.android.app.compose.body
import com.evberio.android.app.compose.bodyStrong
import com.evberio.android.app.compose.display
import com.evberio.android.app.compose.headlineL
import com.evberio.android.app.compose.headlineM
import com.evberio.android.app.compose.headlineS
import com.evberio.android.app.compose.headlineXl
import com.evberio.android.app.compose.mini
import com.evberio.android.app.compose.miniStrong
import com.evberio.android.app.compose.special
import com.evberio.android.app.compose.specialStrong
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.compose.views.buttons.DsTertiaryButtonDestructive
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import com.evberio.android.app.compose.views.buttons.PrimaryButtonAccent
import com.evberio.android.app.compose.views.buttons.PrimaryButtonPlus
import com.evberio.android.app.compose.views.buttons.SecondaryButton
import com.evberio.android.app.compose.views.buttons.SecondaryButtonDestructive
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.cruise.visitors.footprintdialog.FootprintOnboardingDialog
import com.evberio.android.app.widget.defaultConfirmationDialog.DefaultConfirmationDialog

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import injection.FragmentInjection

import javax.inject.Inject

import logging.Logger

/**
 * Debug screen that shows the design system's buttons, dialogs and text styles.
 */
class DsComposeFragment : Fragment(), HasAndroidInjector {

    companion object {

        /**
         * Thirteen entries with ids "1" to "13". Entries 7 to 12 repeat the values of entries 1 to
         * 6 under new ids, so the list holds 13 ids but only 7 distinct sets of values. The two
         * trailing numbers differ per entry, for example 700 and 239 against 366 and 650.
         */
        private val pictures = listOf(
                PictureDom("1", "AAAAANy3z9nCNp50m6fMIgvX4", "327e73741628a557d632b5abee", null, RatingPicture.NEUTRAL,
                        650, 650, null),
                PictureDom("2", "AAAAAC00GdYRiveGcqQbPHTGI", "330286ffc3f2c07529895517b3", null, RatingPicture.NEUTRAL,
                        700, 505, null),
                PictureDom("3", "AAAAABSJnAOZR-Ff90DmsTw4M", "33ee3cf3f3f75a58cfe9a92a91", null, RatingPicture.NEUTRAL,
                        700, 525, null),
                PictureDom("4", "AAAAABcG-bltaCmN50i5o0_60", "355b85053810d517ca84402aae", null, RatingPicture.NEUTRAL,
                        700, 239, null),
                PictureDom("5", "AAAAABjQW7p6YPoVk--BnvIu0", "31d53e34e179660ece5c63b63f", null, RatingPicture.NEUTRAL,
                        366, 650, null),
                PictureDom("6", "AAAAADJNo274BzUppQ6JUKyRQ", "3413f77b540d334a93b58dfc2f", null, RatingPicture.NEUTRAL,
                        489, 650, null),
                PictureDom("7", "AAAAANy3z9nCNp50m6fMIgvX4", "327e73741628a557d632b5abee", null, RatingPicture.NEUTRAL,
                        650, 650, null),
                PictureDom("8", "AAAAAC00GdYRiveGcqQbPHTGI", "330286ffc3f2c07529895517b3", null, RatingPicture.NEUTRAL,
                        700, 505, null),
                PictureDom("9", "AAAAABSJnAOZR-Ff90DmsTw4M", "33ee3cf3f3f75a58cfe9a92a91", null, RatingPicture.NEUTRAL,
                        700, 525, null),
                PictureDom("10", "AAAAABcG-bltaCmN50i5o0_60", "355b85053810d517ca84402aae", null, RatingPicture.NEUTRAL,
                        700, 239, null),
                PictureDom("11", "AAAAABjQW7p6YPoVk--BnvIu0", "31d53e34e179660ece5c63b63f", null, RatingPicture.NEUTRAL,
                        366, 650, null),
                PictureDom("12", "AAAAADJNo274BzUppQ6JUKyRQ", "3413f77b540d334a93b58dfc2f", null, RatingPicture.NEUTRAL,
                        489, 650, null),
                PictureDom("13", "AAAAAD5DBlqXRNIIk4HJ5HTq8", "3555b3fe8e925317e3aab6ed73", null, RatingPicture.NEUTRAL,
                        210, 209, null)
        )
    }

    /**
     * Set by field injection; as a lateinit property, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Field-injected like injector, and it throws in the same way if read before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Writes one log line that embeds the label of the clicked button. Only the enabled button
     * variants call it, each passing a literal that matches its own stringId.
     */
    private fun logClickedButton(text: String) {
        Logger.log("Button that is clicked is $text")
    }

    /**
     * Implements HasAndroidInjector by returning the injected dispatcher, so dagger-android can
     * use this fragment as the injector source for whatever it injects beneath it. Calling it
     * before onAttach has run injection throws, because injector is lateinit.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    /**
     * Composable member that builds the whole screen. It can call logClickedButton directly
     * because it lives in the fragment, and its only state is the two dialog flags below.
     */
    @Composable
    fun DsComposeView() {
        // remember keeps these flags across recompositions, and writing one through the delegate
        // schedules a recomposition. Because remember is used rather than rememberSaveable, a
        // recreated view starts with both flags false again.
        var showConfirmationDialog by remember { mutableStateOf(false) }
        var showFootprintOnboardingDialog by remember { mutableStateOf(false) }
        // Plain local, not remembered state, so each recomposition assigns it again. Its only use
        // is as the message argument of the confirmation dialog.
        var message = 2132017376
        // The dialog exists in composition only while the flag is true. positiveButtonAction is
        // empty, so in this code only the negative action sets the flag back to false.
        if (showConfirmationDialog) {
            DefaultConfirmationDialog(
                    title = 2132019711,
                    message = message,
                    positiveOptionStringResId = 2132017266,
                    negativeOptionStringResId = 2132017259,
                    positiveButtonAction = {},
                    negativeButtonAction = {
                        showConfirmationDialog = false
                    })
        }

        // Composed only while its flag is true. The click listener is the only code here that
        // clears that flag.
        if (showFootprintOnboardingDialog) {
            FootprintOnboardingDialog(
                    dialogOnClickListener = {
                        showFootprintOnboardingDialog = false
                    })
        }
        // The column is taller than a typical screen: fifteen buttons plus thirteen text samples.
        // verticalScroll makes it scrollable, and rememberScrollState keeps the scroll offset
        // across recompositions.
        Column(
            modifier = Modifier
                .background(Color.a())
                .verticalScroll(rememberScrollState())
        ) {
            // Opens the confirmation dialog by setting its flag, which recomposes DsComposeView
            // with the dialog branch active.
            PrimaryButton(modifier = Modifier
                    .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 8.dp),
                onClickAction = {
                    showConfirmationDialog = true
                }, stringId = "ConfirmationDialog")

            // Sets the second flag, which shows FootprintOnboardingDialog on the next
            // recomposition.
            PrimaryButton(modifier = Modifier
                    .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 8.dp),
                onClickAction = {
                    showFootprintOnboardingDialog = true
                }, stringId = "FootprintOnboardingDialog")

            // Shows the primary button in its disabled state with isEnabled = false. Its click
            // lambda matches the one above.
            PrimaryButton(modifier = Modifier
                    .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 8.dp),
                onClickAction = {
                    showFootprintOnboardingDialog = true
                }, stringId = "Disabled Primary Button", isEnabled = false)

            // From here the buttons come in pairs. The first of each pair is enabled and logs its
            // label, and the second repeats the label with isEnabled = false.
            PrimaryButtonAccent(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                onClickAction = { logClickedButton("Primary button accent") },
                stringId = "Primary button accent", isEnabled = true
            )

            // This disabled twin omits onClickAction, so the callee's default value for that
            // parameter applies.
            PrimaryButtonAccent(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                stringId = "Primary button accent", isEnabled = false
            )

            // The enabled variant logs "Primary button plus" when clicked.
            PrimaryButtonPlus(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                onClickAction = { logClickedButton("Primary button plus") },
                stringId = "Primary button plus", isEnabled = true
            )

            // Disabled twin with no click action, like the accent pair above.
            PrimaryButtonPlus(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                stringId = "Primary button plus", isEnabled = false
            )

            // The enabled secondary button logs its label on click.
            SecondaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                onClickAction = { logClickedButton("Secondary button") },
                stringId = "Secondary button", isEnabled = true
            )

            // Disabled twin of the secondary button, with no onClickAction.
            SecondaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                stringId = "Secondary button", isEnabled = false
            )

            // The enabled destructive secondary button logs "Destructive button".
            SecondaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                onClickAction = { logClickedButton("Destructive button") },
                stringId = "Destructive button", isEnabled = true
            )

            // Disabled twin of the destructive button, with no onClickAction.
            SecondaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                stringId = "Destructive button", isEnabled = false
            )

            // Unlike the other buttons, this call passes no isEnabled argument, so the enabled
            // state comes from the callee's default.
            DsTertiaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                onClickAction = { logClickedButton("Tertiary button") },
                stringId = "Tertiary button"
            )

            // This call passes neither onClickAction nor isEnabled, so both come from the callee's
            // defaults. It is therefore not an isEnabled = false twin like the other pairs.
            DsTertiaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                stringId = "Tertiary button"
            )

            // The enabled destructive tertiary button logs its label on click.
            DsTertiaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                onClickAction = { logClickedButton("Tertiary button destructive") },
                stringId = "Tertiary button destructive", isEnabled = true
            )

            // Disabled twin of the destructive tertiary button, with no click action.
            DsTertiaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = 8.dp
                ),
                stringId = "Tertiary button destructive", isEnabled = false
            )

            // Each text sample shows its own style name in the same colour and padding, so only
            // the style argument differs between samples. The style helpers take
            // MaterialTheme.typography, which reads the typography supplied by the theme around
            // this composable (RomeoTheme, from onCreateView).
            Text(
                text = "display",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = display(MaterialTheme.typography)
            )

            Text(
                text = "headline XL",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = headlineXl(MaterialTheme.typography)
            )

            Text(
                text = "headline L",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = headlineL(MaterialTheme.typography)
            )

            Text(
                text = "headline M",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = headlineM(MaterialTheme.typography)
            )

            Text(
                text = "headline S",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = headlineS(MaterialTheme.typography)
            )

            // The body, base, special and mini styles each come in a plain and a strong sample,
            // shown next to each other for comparison.
            Text(
                text = "body",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = body(MaterialTheme.typography)
            )

            Text(
                text = "body strong",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = bodyStrong(MaterialTheme.typography)
            )

            Text(
                text = "base",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = base(MaterialTheme.typography)
            )

            Text(
                text = "base strong",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = baseStrong(MaterialTheme.typography)
            )

            Text(
                text = "special",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = special(MaterialTheme.typography)
            )

            Text(
                text = "special strong",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = specialStrong(MaterialTheme.typography)
            )

            // mini and mini strong are the last two samples, which makes thirteen text styles in
            // all.
            Text(
                text = "mini",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = mini(MaterialTheme.typography)
            )

            Text(
                text = "mini strong",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                color = Color.f(),
                style = miniStrong(MaterialTheme.typography)
            )
        }
    }

    /**
     * Injection runs before super.onAttach, so the injected fields are set by the time the base
     * fragment's attach logic and any later lifecycle call run.
     */
    override fun onAttach(context: Context) {
        FragmentInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * The view is built entirely in code, so inflater, container and savedInstanceState are not
     * read here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireContext() cannot throw here, because onCreateView runs only after onAttach.
        // setContent composes the tree once the ComposeView is attached to a window.
        return ComposeView(requireContext()).apply {
            setContent {
                // RomeoTheme wraps DsComposeView, so the MaterialTheme.typography reads in the
                // text samples resolve to the values this theme supplies.
                RomeoTheme {
                    DsComposeView()
                }
            }
        }
    }
}
