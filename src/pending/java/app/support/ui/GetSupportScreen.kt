package app.support.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.E_2
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.i_2
import androidx.compose.material3.ScaffoldKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.h_2
import androidx.compose.runtime.internal.b_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.r0_2
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import com.evberio.android.app.core.ui.components.compose.views.AppToolbar
import theme.AppColors
import theme.AppTypography
import zendesk.configurations.Configuration
import zendesk.support.guide.HelpCenterActivity

/**
 * Builds a Scaffold with a toolbar whose navigation click calls onBackPressed. Below it is a
 * column of five support entries, each opening the help center for its own category.
 */
fun GetSupportScreen(onBackPressed: () -> Unit, viewModel: SupportViewModel, composer: h_2, changed: Int) {
    var dirty = changed
    val restartComposer = composer.h(1607954170)
    // The low bits (0xe) hold onBackPressed's state. When the caller left them 0, dirty gets 4 if
    // restartComposer.B(onBackPressed) is true, otherwise 2.
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.B(onBackPressed)) 4 else 2) or changed
    }
    // Bits 0x70 hold viewModel's state. Bit 0x40 chooses B over S for the check, and the result
    // adds 32 or 16.
    if ((changed and 0x30) == 0) {
        val viewModelChanged =
            if ((changed and 0x40) == 0) restartComposer.S(viewModel) else restartComposer.B(viewModel)
        dirty = dirty or (if (viewModelChanged) 32 else 16)
    }
    // The mask 0x13 keeps bits 0, 1 and 4. The value 18 is 2|16: both arguments are marked
    // unchanged and bit 0 is clear. Any other value, for example dirty 0x24 giving 0, runs the
    // full body.
    if ((dirty and 0x13) == 18 && restartComposer.i()) {
        restartComposer.J()
    } else {
        if (j_2.J()) {
            j_2.S(1607954170, dirty, -1, "com.example.android.app.more_menu.support.ui.GetSupportScreen (GetSupportScreen.kt:29)")
        }
        val context: Context = restartComposer.n(AndroidCompositionLocals_androidKt.g())
        ScaffoldKt.a(
            null,
            b_2.e(-62808386, true, object : Function2<h_2, Int, Unit> {
                override fun invoke(barComposer: h_2, barChanged: Int) {
                    if ((barChanged and 3) == 2 && barComposer.i()) {
                        barComposer.J()
                    } else {
                        if (j_2.J()) {
                            j_2.S(-62808386, barChanged, -1, "com.example.android.app.more_menu.support.ui.GetSupportScreen.<anonymous> (GetSupportScreen.kt:32)")
                        }
                        barComposer.U(404830344)
                        val callbackChanged = barComposer.S(onBackPressed)
                        var navigationClick = barComposer.z()
                        // The lambda is rebuilt whenever S reports that onBackPressed changed, so
                        // the toolbar never keeps calling an earlier callback.
                        if (callbackChanged || navigationClick == h_2.a.a()) {
                            navigationClick = { onBackPressed.invoke() }
                            barComposer.r(navigationClick)
                        }
                        val onNavigationClick = navigationClick as () -> Unit
                        barComposer.N()
                        AppToolbar.render(0, onNavigationClick, GetSupportScreenComposables.lambda1, null, barComposer, 384, 9)
                        if (j_2.J()) {
                            j_2.R()
                        }
                    }
                }
            }, restartComposer, 54) as Function2<h_2, Int, Unit>,
            null,
            null,
            null,
            0,
            AppColors.background(),
            0L,
            null,
            b_2.e(-1062683703, true, object : Function3<E_2, h_2, Int, Unit> {
                override fun invoke(padding: E_2, contentComposer: h_2, contentChanged: Int) {
                    var contentDirty = contentChanged
                    if ((contentChanged and 6) == 0) {
                        contentDirty = contentDirty or (if (contentComposer.S(padding)) 4 else 2)
                    }
                    if ((contentDirty and 0x13) == 18 && contentComposer.i()) {
                        contentComposer.J()
                    } else {
                        if (j_2.J()) {
                            j_2.S(-1062683703, contentDirty, -1, "com.example.android.app.more_menu.support.ui.GetSupportScreen.<anonymous> (GetSupportScreen.kt:35)")
                        }
                        val modifierCompanion = androidx.compose.ui.h_2.a
                        // Only the second and fourth padding values come from the Scaffold's
                        // padding. Mask 5 sets bits 0 and 2, so the first and third values stay at
                        // their defaults.
                        val columnModifier = PaddingKt.m(SizeKt.f(modifierCompanion, 0.0f, 1, null), 0.0f, padding.d(), 0.0f,
                            padding.a(), 5, null)
                        val measurePolicy = g_2.a(Arrangement.a.h(), androidx.compose.ui.c_2.a.k(), contentComposer, 0)
                        val compositeKeyHash = androidx.compose.runtime.f_2.a(contentComposer, 0)
                        val localMap = contentComposer.p()
                        val materialized = ComposedModifierKt.e(contentComposer, columnModifier)
                        val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.m
                        val factory = nodeCompanion.a()
                        if (contentComposer.j() == null) {
                            androidx.compose.runtime.f_2.c()
                        }
                        // Emit the column node, creating it on first composition
                        contentComposer.E()
                        if (contentComposer.f()) {
                            contentComposer.H(factory)
                        } else {
                            contentComposer.q()
                        }
                        val updater = Updater.a(contentComposer)
                        Updater.c(updater, measurePolicy, nodeCompanion.e())
                        Updater.c(updater, localMap, nodeCompanion.g())
                        val setCompositeKeyHash = nodeCompanion.b()
                        // The key hash is written on the first pass (f()) or when it differs from
                        // the stored value. An unchanged hash is never rewritten.
                        if (updater.f() || updater.z() != compositeKeyHash) {
                            updater.r(compositeKeyHash)
                            updater.l(compositeKeyHash, setCompositeKeyHash)
                        }
                        Updater.c(updater, materialized, nodeCompanion.f())
                        val columnScope = i_2.a
                        val title = M.f_2.b(R.string.support_title_title, contentComposer, 6)
                        val titleColor = AppColors.sectionTitle()
                        val titleStyle = AppTypography.sectionTitle()
                        // Three sides of the title use 16 and the last one uses 8.
                        val titlePadding = 16f
                        TextKt.b(title, PaddingKt.l(modifierCompanion, U.h_2.h(titlePadding), U.h_2.h(titlePadding), U.h_2.h(titlePadding), U.h_2.h(8f)), titleColor, 0L, null,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, contentComposer, 432, 1572864, 65528)

                        contentComposer.U(-1449483232)
                        // All five entries follow this pattern. The click lambda is rebuilt when B
                        // reports that viewModel or context changed, or when the slot equals
                        // h_2.a.a(). Each entry has its own group key, so their slots stay
                        // separate.
                        val helpCenterInvalid = contentComposer.B(viewModel) or contentComposer.B(context)
                        var helpCenterClick = contentComposer.z()
                        if (helpCenterInvalid || helpCenterClick == h_2.a.a()) {
                            // configurationFor runs on each tap, not during composition, so
                            // buildConfiguration is called again for every click.
                            helpCenterClick = { openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_help_center), context) }
                            contentComposer.r(helpCenterClick)
                        }
                        val onHelpCenterClick = helpCenterClick as () -> Unit
                        contentComposer.N()
                        SupportMenuItem(R.string.support_option_help_center, true, onHelpCenterClick, contentComposer, 54)

                        contentComposer.U(-1449476552)
                        val faqInvalid = contentComposer.B(viewModel) or contentComposer.B(context)
                        var faqClick = contentComposer.z()
                        if (faqInvalid || faqClick == h_2.a.a()) {
                            faqClick = { openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_faq), context) }
                            contentComposer.r(faqClick)
                        }
                        val onFaqClick = faqClick as () -> Unit
                        contentComposer.N()
                        SupportMenuItem(R.string.support_option_faq, true, onFaqClick, contentComposer, 54)

                        contentComposer.U(-1449470021)
                        val aboutInvalid = contentComposer.B(viewModel) or contentComposer.B(context)
                        var aboutClick = contentComposer.z()
                        if (aboutInvalid || aboutClick == h_2.a.a()) {
                            aboutClick = { openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_about), context) }
                            contentComposer.r(aboutClick)
                        }
                        val onAboutClick = aboutClick as () -> Unit
                        contentComposer.N()
                        SupportMenuItem(R.string.support_option_about, true, onAboutClick, contentComposer, 54)

                        contentComposer.U(-1449463595)
                        val termsInvalid = contentComposer.B(viewModel) or contentComposer.B(context)
                        var termsClick = contentComposer.z()
                        if (termsInvalid || termsClick == h_2.a.a()) {
                            termsClick = { openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_terms_of_use), context) }
                            contentComposer.r(termsClick)
                        }
                        val onTermsClick = termsClick as () -> Unit
                        contentComposer.N()
                        SupportMenuItem(R.string.support_option_terms_of_use, true, onTermsClick, contentComposer, 54)

                        contentComposer.U(-1449457322)
                        val privacyInvalid = contentComposer.B(viewModel) or contentComposer.B(context)
                        var privacyClick = contentComposer.z()
                        if (privacyInvalid || privacyClick == h_2.a.a()) {
                            privacyClick = { openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_privacy), context) }
                            contentComposer.r(privacyClick)
                        }
                        val onPrivacyClick = privacyClick as () -> Unit
                        contentComposer.N()
                        SupportMenuItem(R.string.support_option_privacy, true, onPrivacyClick, contentComposer, 54)

                        contentComposer.t()
                        if (j_2.J()) {
                            j_2.R()
                        }
                    }
                }
            }, restartComposer, 54) as Function3<E_2, h_2, Int, Unit>,
            restartComposer,
            806879280,
            445
        )
        if (j_2.J()) {
            j_2.R()
        }
    }

    // This registers a rerun with the same arguments. Setting bit 0 with changed or 1 (0x24
    // becomes 0x25) means (dirty and 0x13) can never equal 18, so the rerun always takes the full
    // branch.
    val scopeUpdate = restartComposer.k()
    if (scopeUpdate != null) {
        scopeUpdate.a { nextComposer: h_2, _: Int ->
            GetSupportScreen(onBackPressed, viewModel, nextComposer, r0_2.a(changed or 1))
        }
    }
}

/**
 * Wraps onBackPressed in a remembered lambda before passing it on to GetSupportScreen.
 */
fun GetSupportScreenRoute(onBackPressed: () -> Unit, viewModel: SupportViewModel, composer: h_2, changed: Int) {
    val restartComposer = composer.h(1025951159)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.B(onBackPressed)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        val viewModelChanged =
            if ((changed and 0x40) == 0) restartComposer.S(viewModel) else restartComposer.B(viewModel)
        dirty = dirty or (if (viewModelChanged) 32 else 16)
    }
    if ((dirty and 0x13) == 18 && restartComposer.i()) {
        restartComposer.J()
    } else {
        if (j_2.J()) {
            j_2.S(1025951159, dirty, -1, "com.example.android.app.more_menu.support.ui.GetSupportScreenRoute (GetSupportScreen.kt:24)")
        }
        restartComposer.U(899878950)
        // A value of 4 in bits 0xe means onBackPressed was marked changed, either by the caller or
        // by the B check above.
        val callbackChanged = (dirty and 0xe) == 4
        var backClick = restartComposer.z()
        if (callbackChanged || backClick == h_2.a.a()) {
            backClick = { onBackPressed.invoke() }
            restartComposer.r(backClick)
        }
        val onBackClick = backClick as () -> Unit
        restartComposer.N()
        // dirty and 0x70 forwards only viewModel's bits. onBackClick is a different object from
        // onBackPressed, so its bits are sent as 0 and GetSupportScreen runs its own check.
        GetSupportScreen(onBackClick, viewModel, restartComposer, dirty and 0x70)
        if (j_2.J()) {
            j_2.R()
        }
    }
    val scopeUpdate = restartComposer.k()
    if (scopeUpdate != null) {
        scopeUpdate.a { nextComposer: h_2, _: Int ->
            GetSupportScreenRoute(onBackPressed, viewModel, nextComposer, r0_2.a(changed or 1))
        }
    }
}

fun openZendeskHelp(configuration: Configuration, context: Context) {
    showHelpCenter(configuration, context)
}

private fun showHelpCenter(configuration: Configuration, context: Context) {
    // The contact-us button is always hidden. Each call builds a new builder.
    HelpCenterActivity.builder().withContactUsButtonVisible(false).show(context, configuration)
}
