package app.support.ui

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.K_2
import androidx.compose.foundation.layout.M_2
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.i_2
import androidx.compose.material3.DividerKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.u_2
import androidx.compose.runtime.Updater
import androidx.compose.runtime.f_2
import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.r0_2
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.node.ComposeUiNode
import theme.AppColors
import theme.AppTypography

/**
 * Draws a full-width clickable row of text, with an external-link icon when opensLink is set. A
 * 1-high divider follows the row.
 */
fun SupportMenuItem(
    textRes: Int,
    opensLink: Boolean,
    onClick: () -> Unit,
    composer: h_2,
    changed: Int
) {
    var dirty = changed
    val restartComposer = composer.h(-1928657734)
    // Argument bits: textRes uses 0xe (4 or 2), opensLink uses 0x70 (32 or 16), and onClick uses
    // 0x380 (256 or 128).
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.d(textRes)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.a(opensLink)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.B(onClick)) 256 else 128)
    }
    // The mask 0x93 keeps bits 0, 1, 4 and 7. The value 146 is 2|16|128: all three arguments are
    // marked unchanged and bit 0 is clear.
    if ((dirty and 0x93) == 146 && restartComposer.i()) {
        restartComposer.J()
    } else {
        if (j_2.J()) {
            j_2.S(-1928657734, dirty, -1, "com.example.android.app.more_menu.support.ui.SupportMenuItem (SupportMenuItem.kt:26)")
        }
        val modifierCompanion = androidx.compose.ui.h_2.a
        val backgroundModifier = SizeKt.z(BackgroundKt.d(SizeKt.h(modifierCompanion, 0.0f, 1, null), AppColors.background(), null, 2,
            null), null, false, 3, null)
        restartComposer.U(1440282827)
        // The click handler is only recreated when onClick changes
        val callbackChanged = (dirty and 0x380) == 256
        var itemClick = restartComposer.z()
        if (callbackChanged || itemClick == h_2.a.a()) {
            itemClick = { onClick.invoke() }
            restartComposer.r(itemClick)
        }
        val onItemClick = itemClick as () -> Unit
        restartComposer.N()
        // The click is attached to the outer column, so the whole area, including the divider,
        // responds to taps.
        val clickableModifier = ClickableKt.d(backgroundModifier, false, null, null, onItemClick, 7, null)
        val arrangement = Arrangement.a
        val verticalArrangement = arrangement.h()
        val alignment = androidx.compose.ui.c_2.a
        val columnPolicy = g_2.a(verticalArrangement, alignment.k(), restartComposer, 0)
        val columnKeyHash = f_2.a(restartComposer, 0)
        val columnLocalMap = restartComposer.p()
        val columnMaterialized = ComposedModifierKt.e(restartComposer, clickableModifier)
        val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.m
        val columnFactory = nodeCompanion.a()
        if (restartComposer.j() == null) {
            f_2.c()
        }
        restartComposer.E()
        if (restartComposer.f()) {
            restartComposer.H(columnFactory)
        } else {
            restartComposer.q()
        }
        val columnUpdater = Updater.a(restartComposer)
        Updater.c(columnUpdater, columnPolicy, nodeCompanion.e())
        Updater.c(columnUpdater, columnLocalMap, nodeCompanion.g())
        val setColumnKeyHash = nodeCompanion.b()
        if (columnUpdater.f() || columnUpdater.z() != columnKeyHash) {
            columnUpdater.r(columnKeyHash)
            columnUpdater.l(columnKeyHash, setColumnKeyHash)
        }
        Updater.c(columnUpdater, columnMaterialized, nodeCompanion.f())
        val columnScope = i_2.a
        val horizontalPadding = 16f
        // The row and the divider both use 16 as their first padding value, so the text and the
        // line start at the same inset.
        val rowModifier = SizeKt.h(PaddingKt.k(modifierCompanion, U.h_2.h(horizontalPadding), 0.0f, 2, null), 0.0f, 1, null)
        val rowPolicy = K_2.b(arrangement.e(), alignment.l(), restartComposer, 6)
        val rowKeyHash = f_2.a(restartComposer, 0)
        val rowLocalMap = restartComposer.p()
        val rowMaterialized = ComposedModifierKt.e(restartComposer, rowModifier)
        val rowFactory = nodeCompanion.a()
        if (restartComposer.j() == null) {
            f_2.c()
        }
        restartComposer.E()
        if (restartComposer.f()) {
            restartComposer.H(rowFactory)
        } else {
            restartComposer.q()
        }
        val rowUpdater = Updater.a(restartComposer)
        Updater.c(rowUpdater, rowPolicy, nodeCompanion.e())
        Updater.c(rowUpdater, rowLocalMap, nodeCompanion.g())
        val setRowKeyHash = nodeCompanion.b()
        if (rowUpdater.f() || rowUpdater.z() != rowKeyHash) {
            rowUpdater.r(rowKeyHash)
            rowUpdater.l(rowKeyHash, setRowKeyHash)
        }
        Updater.c(rowUpdater, rowMaterialized, nodeCompanion.f())
        val rowScope = M_2.a
        // dirty and 0xe passes on only textRes's change bits.
        val text = M.f_2.b(textRes, restartComposer, dirty and 0xe)
        val textModifier = PaddingKt.k(modifierCompanion, 0.0f, U.h_2.h(15f), 1, null)
        val textStyle = AppTypography.menuItem(u_2.a.c(restartComposer, u_2.b))
        TextKt.b(text, textModifier, AppColors.onBackground(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, restartComposer, 432,
            0, 65528)
        restartComposer.U(-572907508)
        // The icon appears only when opensLink is set. GetSupportScreen passes true for all five
        // entries.
        if (opensLink) {
            IconKt.a(M.c_2.c(R.drawable.ic_external_link, restartComposer, 6), "opens a link", rowScope.c(SizeKt.r(modifierCompanion, U.h_2.h(24f)), alignment.i()),
                AppColors.onBackground(), restartComposer, 3120, 0)
        }
        restartComposer.N()
        restartComposer.t()
        DividerKt.a(PaddingKt.j(modifierCompanion, U.h_2.h(horizontalPadding), U.h_2.h(0f)), U.h_2.h(1f), AppColors.divider(), restartComposer, 438, 0)
        restartComposer.t()
        if (j_2.J()) {
            j_2.R()
        }
    }
    // The rerun sets bit 0 with changed or 1, so (dirty and 0x93) cannot equal 146 and the full
    // body always runs.
    val scopeUpdate = restartComposer.k()
    if (scopeUpdate != null) {
        scopeUpdate.a { nextComposer: h_2, _: Int ->
            SupportMenuItem(textRes, opensLink, onClick, nextComposer, r0_2.a(changed or 1))
        }
    }
}
