/*
 * Builds the support screen with an empty back action and a SupportViewModel taken from the
 * current ViewModelStoreOwner. The empty lambda is created only when composer.z() returns
 * h_2.a.a(), and it is stored with composer.r so later passes reuse it. Without an owner from
 * LocalViewModelStoreOwner the code throws IllegalStateException. If the owner is a k_2, its
 * defaultViewModelCreationExtras feed b_2.b, and otherwise a fallback value is used. The resulting
 * view model is cast and passed to GetSupportScreen.
 */
package app.support.ui

import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2
import androidx.lifecycle.k_2
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.b_2

object SupportScreenLambda2 : Function2<h_2, Int, Unit> {
    override operator fun invoke(composer: h_2, changed: Int) {
        render(composer, changed)
    }

    fun render(composer: h_2, changed: Int) {
        if ((changed and 3) == 2 && composer.i()) {
            composer.J()
        } else {
            if (j_2.J()) {
                j_2.S(-1988181404, changed, -1, "com.example.android.app.more_menu.support.ui.ComposableSingletons\$GetSupportScreenKt.lambda-2.<anonymous> (GetSupportScreen.kt:73)")
            }
            composer.U(-1368628881)
            var onBackPressed = composer.z()
            if (onBackPressed == h_2.a.a()) {
                onBackPressed = {}
                composer.r(onBackPressed)
            }
            val rememberedOnBackPressed = onBackPressed as () -> Unit
            composer.N()
            composer.y(1729797275)
            val owner = LocalViewModelStoreOwner.a.a(composer, 6)
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            val extras = if (owner is k_2) owner.defaultViewModelCreationExtras else H0.a_2.a_3.b
            val viewModel = b_2.b(SupportViewModel::class, owner, null, null, extras, composer, 0, 0)
            composer.R()
            GetSupportScreen(rememberedOnBackPressed, viewModel as SupportViewModel, composer, 6)
            if (j_2.J()) {
                j_2.R()
            }
        }
    }
}
