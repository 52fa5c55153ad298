/*
 * A debug screen that shows a scrollable catalogue of the design-system buttons and text styles
 * inside a fragment. Control starts in onAttach, which runs dependency injection before the
 * superclass call. Then onCreateView builds a ComposeView that renders DsComposeView inside the
 * app theme. DsComposeView keeps two remembered flags; buttons set them, and each flag decides
 * whether its dialog is in the composition on the next recomposition. All spacing comes from the
 * companion's baseSpacing, given in dp.
 */
package app.debug.ui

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButtonAccent
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButtonPlus
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButtonDestructive
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButtonDestructive
import com.evberio.android.app.radar.ui.components.RadarUnlimitedPlusBanner
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import ui.dialogs.DefaultConfirmationDialog
import com.evberio.android.app.cruise.visitors.footprintdialog.FootprintOnboardingDialogCompose
import injection.FragmentInjector
import javax.inject.Inject
import logging.Logger
import com.evberio.android.app.compose.RomeoTheme
import theme.base
import theme.baseStrong
import theme.body
import theme.bodyStrong
import theme.display
import theme.headlineL
import theme.headlineM
import theme.headlineS
import theme.headlineXL
import theme.mini
import theme.miniStrong
import theme.special
import theme.specialStrong

/**
 * Implements HasAndroidInjector by handing out the injected dispatcher, so dagger.android can
 * supply injectors to objects that look up through this fragment. Both injected fields are
 * lateinit, so they stay unset until FragmentInjector.inject runs in onAttach.
 */
class DsComposeFragment : Fragment(), HasAndroidInjector {

    /**
     * Filled by FragmentInjector.inject in onAttach; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Injected in the same onAttach pass as injector, so the same lateinit rule applies.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Returns the field as it is, so this is valid only after onAttach has injected the fragment.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    /**
     * Two dialogs sit above a scrolling column of buttons and text samples, and each is composed
     * only while its flag is true. Buttons set the flags and dialog callbacks clear them, which
     * takes the dialog out on the next recomposition. Suppress("LongMethod") turns off the length
     * check for this long body.
     */
    @Composable
    @Suppress("LongMethod")
    fun DsComposeView() {
        // remember keeps each flag across recompositions but not across activity recreation, so
        // after a configuration change both dialogs start hidden again.
        val isShowingConfirmationDialog = remember { mutableStateOf(false) }
        val isShowingOnboardingDialog = remember { mutableStateOf(false) }

        // The dialog stays in the composition until the positive click sets the flag back to
        // false.
        if (isShowingConfirmationDialog.value) {
            DefaultConfirmationDialog(
                titleRes = 2132019710,
                messageRes = R.string.profile_details_community_guidelines_link,
                positiveButtonRes = R.string.text_yes,
                negativeButtonRes = R.string.text_no,
                onNegativeButtonClick = { },
                onPositiveButtonClick = { isShowingConfirmationDialog.value = false },
            )
        }

        // Leaves the composition once onDismiss clears the flag, and comes back each time the
        // second button sets it again.
        if (isShowingOnboardingDialog.value) {
            FootprintOnboardingDialogCompose(
                onDismiss = {
                    isShowingOnboardingDialog.value = false
                },
            )
        }

        // The column holds over twenty items, and verticalScroll lets the ones below the screen be
        // reached. rememberScrollState keeps the scroll offset across recompositions, so opening
        // or closing a dialog does not jump the list back to the top.
        Column(
            modifier = Modifier
                .background(Color.White)
                .verticalScroll(rememberScrollState())
        ) {
            // Its onClick is empty, so tapping the banner does nothing here.
            RadarUnlimitedPlusBanner(onClick = { })

            // Only this first button has a 32dp top inset, which separates it from the banner.
            // Every later button has top 0dp and bottom baseSpacing, so the gap between two
            // buttons is 8 + 0 = 8dp.
            DsPrimaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 32.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { isShowingConfirmationDialog.value = true },
                title = "ConfirmationDialog"
            )

            // Sets the onboarding flag, which puts FootprintOnboardingDialogCompose into the
            // composition above.
            DsPrimaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { isShowingOnboardingDialog.value = true },
                title = "FootprintOnboardingDialog"
            )

            // Passes enabled = false to show the disabled primary style. Its onClick is the same
            // as the button above.
            DsPrimaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { isShowingOnboardingDialog.value = true },
                title = "Disabled Primary Button",
                enabled = false
            )

            // The enabled accent variant only writes a log line through Logger when clicked.
            DsPrimaryButtonAccent(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { Logger.log("Button that is clicked is Primary button accent") },
                title = "Primary button accent",
                enabled = true
            )

            // Omits onClick, so DsPrimaryButtonAccent must give that parameter a default. This
            // entry shows the disabled accent style.
            DsPrimaryButtonAccent(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                title = "Primary button accent",
                enabled = false
            )

            // The enabled "plus" variant logs its own label through Logger when clicked.
            DsPrimaryButtonPlus(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { Logger.log("Button that is clicked is Primary button plus") },
                title = "Primary button plus",
                enabled = true
            )

            // A disabled "plus" variant with no onClick, shown next to the enabled one for
            // comparison.
            DsPrimaryButtonPlus(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                title = "Primary button plus",
                enabled = false
            )

            // The enabled secondary style, which logs its label on click.
            DsSecondaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { Logger.log("Button that is clicked is Secondary button") },
                title = "Secondary button",
                enabled = true
            )

            // The disabled secondary style. Like the other disabled entries, it passes no onClick.
            DsSecondaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                title = "Secondary button",
                enabled = false
            )

            // The enabled destructive secondary style, which logs on click.
            DsSecondaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { Logger.log("Button that is clicked is Destructive button") },
                title = "Destructive button",
                enabled = true
            )

            // The disabled destructive secondary style.
            DsSecondaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                title = "Destructive button",
                enabled = false
            )

            // DsTertiaryButton is called without an enabled argument, so its enabled state comes
            // from that component's default.
            DsTertiaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { Logger.log("Button that is clicked is Tertiary button") },
                title = "Tertiary button"
            )

            // Differs from the tertiary button above only in having no onClick. Neither one passes
            // enabled.
            DsTertiaryButton(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                title = "Tertiary button"
            )

            // The enabled destructive tertiary style, which logs on click.
            DsTertiaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                onClick = { Logger.log("Button that is clicked is Tertiary button destructive") },
                title = "Tertiary button destructive",
                enabled = true
            )

            // The disabled destructive tertiary style. This closes the button section before the
            // typography samples.
            DsTertiaryButtonDestructive(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 0.dp,
                    end = 32.dp,
                    bottom = baseSpacing.dp
                ),
                title = "Tertiary button destructive",
                enabled = false
            )

            // The typography section starts here. Each Text labels itself with its style name and
            // reads that style through an extension on MaterialTheme.typography, which resolves
            // against the theme set up in onCreateView. Padding is baseSpacing on all four sides,
            // so two neighbouring samples are 8 + 8 = 16dp apart.
            Text(
                "display",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.display,
            )

            Text(
                "headline XL",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.headlineXL,
            )

            Text(
                "headline L",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.headlineL,
            )

            Text(
                "headline M",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.headlineM,
            )

            Text(
                "headline S",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.headlineS,
            )

            Text(
                "body",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.body,
            )

            Text(
                "body strong",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.bodyStrong,
            )

            Text(
                "base",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.base,
            )

            Text(
                "base strong",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.baseStrong,
            )

            Text(
                "special",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.special,
            )

            // Passes text as a named argument after modifier, which gives the same result as the
            // positional first argument in the other samples.
            Text(
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                text = "special strong",
                color = Color.Black,
                style = MaterialTheme.typography.specialStrong,
            )

            Text(
                "mini",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.mini,
            )

            // This is the last item in the column, so its 8dp bottom padding is the end of the
            // scrollable content.
            Text(
                "mini strong",
                modifier = Modifier.padding(horizontal = baseSpacing.dp, vertical = baseSpacing.dp),
                color = Color.Black,
                style = MaterialTheme.typography.miniStrong,
            )
        }
    }

    /**
     * Injection runs before super.onAttach, so injector and viewModelFactory are set before any
     * superclass attach logic or child fragment asks for them.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this@DsComposeFragment)
        super.onAttach(context)
    }

    /**
     * Returns a ComposeView in place of an inflated layout, so inflater and the layout XML play no
     * part here. requireContext succeeds because onCreateView runs after onAttach.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return requireContext().run {
            ComposeView(this).apply {
                setContent {
                    // Wraps the catalogue in the app theme, so the MaterialTheme.typography
                    // lookups inside DsComposeView get that theme's values rather than the
                    // Material defaults.
                    RomeoTheme {
                        DsComposeView()
                    }
                }
            }
        }
    }

    /**
     * Holds constants shared by every instance; they are private, so only this class can read
     * them.
     */
    companion object {
        /**
         * A spacing unit in dp: every bottom button padding and every text padding uses it, giving
         * 8.dp.
         */
        private const val baseSpacing = 8
        /**
         * Thirteen PictureDom samples with ids "1" to "13", all rated RatingPicture.NEUTRAL and
         * all with null in the fourth and last arguments. Entries "7" to "12" repeat entries "1"
         * to "6" in every argument except the id, so those pairs can be told apart only by id.
         */
        private val pictures = listOf(
            PictureDom(
                "1",
                "AAAAANy3z9nCNp50m6fMIgvX4",
                "32f3829e3112b76ff54497645f",
                null,
                RatingPicture.NEUTRAL,
                650,
                650,
                null
            ),
            PictureDom(
                "2",
                "AAAAAC00GdYRiveGcqQbPHTGI",
                "33ee3cd7ba99baa575188811cc",
                null,
                RatingPicture.NEUTRAL,
                700,
                505,
                null
            ),
            PictureDom(
                "3",
                "AAAAABSJnAOZR-Ff90DmsTw4M",
                "33ee3cf3f3f75a58cfe9a92a91",
                null,
                RatingPicture.NEUTRAL,
                700,
                525,
                null
            ),
            PictureDom(
                "4",
                "AAAAABcG-bltaCmN50i5o0_60",
                "355b85053810d517ca84402aae",
                null,
                RatingPicture.NEUTRAL,
                700,
                239,
                null
            ),
            PictureDom(
                "5",
                "AAAAABjQW7p6YPoVk--BnvIu0",
                "31d53e34e179660ece5c63b63f",
                null,
                RatingPicture.NEUTRAL,
                366,
                650,
                null
            ),
            PictureDom(
                "6",
                "AAAAADJNo274BzUppQ6JUKyRQ",
                "342e1a79c22d620ef8f6370f38",
                null,
                RatingPicture.NEUTRAL,
                489,
                650,
                null
            ),
            PictureDom(
                "7",
                "AAAAANy3z9nCNp50m6fMIgvX4",
                "32f3829e3112b76ff54497645f",
                null,
                RatingPicture.NEUTRAL,
                650,
                650,
                null
            ),
            PictureDom(
                "8",
                "AAAAAC00GdYRiveGcqQbPHTGI",
                "33ee3cd7ba99baa575188811cc",
                null,
                RatingPicture.NEUTRAL,
                700,
                505,
                null
            ),
            PictureDom(
                "9",
                "AAAAABSJnAOZR-Ff90DmsTw4M",
                "33ee3cf3f3f75a58cfe9a92a91",
                null,
                RatingPicture.NEUTRAL,
                700,
                525,
                null
            ),
            PictureDom(
                "10",
                "AAAAABcG-bltaCmN50i5o0_60",
                "355b85053810d517ca84402aae",
                null,
                RatingPicture.NEUTRAL,
                700,
                239,
                null
            ),
            PictureDom(
                "11",
                "AAAAABjQW7p6YPoVk--BnvIu0",
                "31d53e34e179660ece5c63b63f",
                null,
                RatingPicture.NEUTRAL,
                366,
                650,
                null
            ),
            PictureDom(
                "12",
                "AAAAADJNo274BzUppQ6JUKyRQ",
                "342e1a79c22d620ef8f6370f38",
                null,
                RatingPicture.NEUTRAL,
                489,
                650,
                null
            ),
            PictureDom(
                "13",
                "AAAAAD5DBlqXRNIIk4HJ5HTq8",
                "358bba15e4dc125819636ba4bd",
                null,
                RatingPicture.NEUTRAL,
                210,
                209,
                null
            )
        )
    }
}
