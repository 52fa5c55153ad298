package cruise.list.ui

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.K_2
import androidx.compose.foundation.layout.M_2
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.d_2
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.i_2
import androidx.compose.material3.IconKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.C0_2
import androidx.compose.runtime.Updater
import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.r0_2
import androidx.compose.runtime.r_2
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.v0_2
import androidx.compose.ui.layout.C_2
import androidx.compose.ui.node.ComposeUiNode
import app.pool.IntStringPair
import app.ui.general.GridLocationItem
import app.ui.general.ListViewHeadlineAndVipStats
import app.ui.general.ListViewUsername
import app.cruise.grids.FootprintAndTimestampItem
import grids.NewProfileItem
import resources.DrawableResources
import app.radar.compose.ThemeColors
import units.Dimensions
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * n carries flags for the first ten arguments and m for the last six, three bits per argument
 * above bit 0. The restart lambda below re-enters with the same arguments.
 */
fun drawCruiseListItem(picture: PictureDom?, onlineStatus: OnlineStatus, nickname: String?, subtitle: String?, isNew: Boolean, username: String, isVerified: Boolean,
                       unreadCount: Int?, locationDistance: IntStringPair<Int, String>, isFavorite: Boolean?, headline: String?, vipStats: List<DisplayStat>,
                       profileDom: ProfileDom, isHighlighted: Boolean, onListItemClicked: (ProfileDom) -> Unit, onFootprintClicked: (String, ProfileDom) -> Unit,
                       composer: h_2, n: Int, m: Int) {
    val composer = composer.h(-1653377024)
    // A slot is filled only when the caller left it zero. picture sits in bits 1-3 (2 or 4),
    // onlineStatus in bits 4-6 (16 or 32), and so on up to isFavorite in bits 28-30. 4 is chosen
    // when the composer call returns true, 2 otherwise.
    val i = when {
        n and 6 == 0 -> n or (if (composer.S(picture)) 4 else 2)
        else -> n
    }.let {
        when {
            n and 48 == 0 -> it or (if (composer.S(onlineStatus)) 32 else 16)
            else -> it
        }
    }.let {
        when {
            n and 384 == 0 -> it or (if (composer.S(nickname)) 256 else 128)
            else -> it
        }
    }.let {
        when {
            n and 3072 == 0 -> it or (if (composer.S(subtitle)) 2048 else 1024)
            else -> it
        }
    }.let {
        when {
            n and 24576 == 0 -> it or (if (composer.a(isNew)) 16384 else 8192)
            else -> it
        }
    }.let {
        when {
            n and 196608 == 0 -> it or (if (composer.S(username)) 131072 else 65536)
            else -> it
        }
    }.let {
        when {
            n and 1572864 == 0 -> it or (if (composer.a(isVerified)) 1048576 else 524288)
            else -> it
        }
    }.let {
        when {
            n and 12582912 == 0 -> it or (if (composer.S(unreadCount)) 8388608 else 4194304)
            else -> it
        }
    }.let {
        when {
            n and 100663296 == 0 -> it or (if (composer.B(locationDistance)) 67108864 else 33554432)
            else -> it
        }
    }.let {
        when {
            n and 805306368 == 0 -> it or (if (composer.S(isFavorite)) 536870912 else 268435456)
            else -> it
        }
    }

    // j holds headline, vipStats, profileDom, isHighlighted, onListItemClicked and
    // onFootprintClicked in that order, in the same three-bit slots.
    val j = when {
        // The test is inverted here but gives the same 4-on-true, 2-on-false result as the other
        // slots.
        m and 6 == 0 -> m or (if (!composer.S(headline)) 2 else 4)
        else -> m
    }.let {
        when {
            m and 48 == 0 -> it or (if (composer.B(vipStats)) 32 else 16)
            else -> it
        }
    }.let {
        when {
            m and 384 == 0 -> it or (if (composer.B(profileDom)) 256 else 128)
            else -> it
        }
    }.let {
        when {
            m and 3072 == 0 -> it or (if (composer.a(isHighlighted)) 2048 else 1024)
            else -> it
        }
    }.let {
        when {
            m and 24576 == 0 -> it or (if (composer.B(onListItemClicked)) 16384 else 8192)
            else -> it
        }
    }.let {
        when {
            m and 196608 == 0 -> it or (if (composer.B(onFootprintClicked)) 131072 else 65536)
            else -> it
        }
    }

    // The group is skipped when no argument changed and the composer allows it.
    if (i and 306783379 != 306783378 || j and 74899 != 74898 || !composer.i()) {
        // The body runs unless bit 0 is clear and every slot holds 2. 306783379 is 0x12492493: bit
        // 0 plus the low bit of each of the ten slots. 306783378 is the same without bit 0. A slot
        // holding 4 therefore forces this branch, and 74899 does the same for j's six slots.
        if (j_2.J())
            j_2.S(-1653377024, i, j, "com.evberio.android.app.cruise.core.ui.components.grids.list.CruiseListItem (CruiseListItem.kt:56)")
        val background = BackgroundKt.d(
            SizeKt.i(SizeKt.h(androidx.compose.ui.h_2.a, 0.0f, 1, null), Dimensions.dp(125f)),
            if (isHighlighted) ThemeColors.colorTransparent else ThemeColors.colorTeal,
            null, 2, null
        )
        composer.U(-69335541)

        // Remembered click handler, recreated when the callback or the profile changes.
        val clickChanged = j and 57344 == 16384
        val clickInvalid = composer.B(profileDom) or clickChanged
        var clickValue = composer.z()
        if (clickInvalid || clickValue === h_2.a.a()) {
            clickValue = { onListItemClicked(profileDom) }
            composer.r(clickValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onListItemClick = clickValue as () -> Unit
        composer.N()

        val clickableModifier = ClickableKt.d(background, false, null, null, onListItemClick, 7, null)
        val verticalAlignment = androidx.compose.ui.c_2.a.a()
        val rowPolicy: C_2 = K_2.b(Arrangement.a.g(), verticalAlignment, composer, 48)
        val rowKeyHash = androidx.compose.runtime.f_2.a(composer, 0)
        val rowLocals: r_2 = composer.p()
        val rowModifier = ComposedModifierKt.e(composer, clickableModifier)
        val uiNode = ComposeUiNode.m
        val rowFactory = uiNode.a()
        if (composer.j() == null)
            androidx.compose.runtime.f_2.c()
        composer.E()
        if (composer.f())
            composer.H(rowFactory)
        else
            composer.q()
        val rowUpdater = Updater.a(composer)
        Updater.c(rowUpdater, rowPolicy, uiNode.e())
        Updater.c(rowUpdater, rowLocals, uiNode.g())
        val setRowKeyHash = uiNode.b()
        if (rowUpdater.f() || rowUpdater.z() != rowKeyHash) {
            rowUpdater.r(rowKeyHash)
            rowUpdater.l(rowKeyHash, setRowKeyHash)
        }
        Updater.c(rowUpdater, rowModifier, uiNode.f())
        val rowScope = M_2.a

        // The first ten parameters keep this function's order, so i passes through with bit 0
        // cleared (2147483646 is 0x7FFFFFFE). For m, profileDom's slot moves from bits 7-9 to 1-3
        // (256 shr 6 = 4), and onFootprintClicked's moves from 16-18 to 4-6 (131072 shr 12 = 32).
        drawProfileListItem(
            picture = picture,
            onlineStatus = onlineStatus,
            nickname = nickname,
            subtitle = subtitle,
            isNew = isNew,
            username = username,
            isVerified = isVerified,
            unreadCount = unreadCount,
            locationDistance = locationDistance,
            isFavorite = isFavorite,
            profileDom = profileDom,
            onFootprintClicked = onFootprintClicked,
            composer = composer,
            n = i and 2147483646,
            m = j shr 6 and 14 or (j shr 12 and 112)
        )
        // j and 1022 keeps bits 1-9, the slots of headline, vipStats and profileDom, which are the
        // first three arguments here as well.
        ListViewHeadlineAndVipStats.render(headline, vipStats, profileDom, composer, j and 1022)
        composer.t()
        if (j_2.J())
            j_2.R()
    } else {
        composer.J()
    }
    // Re-runs this item with the same arguments on recomposition.
    val ca: C0_2? = composer.k()
    if (ca != null)
        // Bit 0 of n is set before the restart, while the skip test above requires it clear.
        ca.a { restartComposer: h_2, _: Int ->
            drawCruiseListItem(
                picture = picture,
                onlineStatus = onlineStatus,
                nickname = nickname,
                subtitle = subtitle,
                isNew = isNew,
                username = username,
                isVerified = isVerified,
                unreadCount = unreadCount,
                locationDistance = locationDistance,
                isFavorite = isFavorite,
                headline = headline,
                vipStats = vipStats,
                profileDom = profileDom,
                isHighlighted = isHighlighted,
                onListItemClicked = onListItemClicked,
                onFootprintClicked = onFootprintClicked,
                composer = restartComposer,
                n = r0_2.a(n or 1),
                m = r0_2.a(m)
            )
        }
}

/**
 * Draws the picture, the online-status icon, a 40 dp shaded surface, a text column and the
 * footprint item inside a 125 dp container. n uses the same slots as drawCruiseListItem. m holds
 * profileDom in bits 1-3 and onFootprintClicked in bits 4-6.
 */
private fun drawProfileListItem(picture: PictureDom?, onlineStatus: OnlineStatus, nickname: String?, subtitle: String?, isNew: Boolean, username: String, isVerified: Boolean,
                                unreadCount: Int?, locationDistance: IntStringPair<Int, String>, isFavorite: Boolean?, profileDom: ProfileDom,
                                onFootprintClicked: (String, ProfileDom) -> Unit, composer: h_2, n: Int, m: Int) {
    val composer = composer.h(-1718782188)
    val i = when {
        n and 6 == 0 -> n or (if (composer.S(picture)) 4 else 2)
        else -> n
    }.let {
        when {
            n and 48 == 0 -> it or (if (composer.S(onlineStatus)) 32 else 16)
            else -> it
        }
    }.let {
        when {
            n and 384 == 0 -> it or (if (composer.S(nickname)) 256 else 128)
            else -> it
        }
    }.let {
        when {
            n and 3072 == 0 -> it or (if (composer.S(subtitle)) 2048 else 1024)
            else -> it
        }
    }.let {
        when {
            n and 24576 == 0 -> it or (if (composer.a(isNew)) 16384 else 8192)
            else -> it
        }
    }.let {
        when {
            n and 196608 == 0 -> it or (if (composer.S(username)) 131072 else 65536)
            else -> it
        }
    }.let {
        when {
            n and 1572864 == 0 -> it or (if (composer.a(isVerified)) 1048576 else 524288)
            else -> it
        }
    }.let {
        when {
            n and 12582912 == 0 -> it or (if (composer.S(unreadCount)) 8388608 else 4194304)
            else -> it
        }
    }.let {
        when {
            n and 100663296 == 0 -> it or (if (composer.B(locationDistance)) 67108864 else 33554432)
            else -> it
        }
    }.let {
        when {
            n and 805306368 == 0 -> it or (if (composer.S(isFavorite)) 536870912 else 268435456)
            else -> it
        }
    }

    val j = when {
        m and 6 == 0 -> m or (if (composer.B(profileDom)) 4 else 2)
        else -> m
    }.let {
        when {
            m and 48 == 0 -> it or (if (composer.B(onFootprintClicked)) 32 else 16)
            else -> it
        }
    }

    // The group is skipped when no argument changed and the composer allows it.
    if (i and 306783379 != 306783378 || j and 19 != 18 || !composer.i()) {
        // 19 is bit 0 plus the low bit of both m slots. As in drawCruiseListItem, the body runs
        // unless bit 0 is clear and both slots hold 2.
        if (j_2.J())
            j_2.S(-1718782188, i, j, "com.evberio.android.app.cruise.core.ui.components.grids.list.ProfileListItem (CruiseListItem.kt:98)")
        val modifierCompanion = androidx.compose.ui.h_2.a
        val boxModifier = SizeKt.v(SizeKt.d(modifierCompanion, 0.0f, 1, null), Dimensions.dp(125f))
        val alignment = androidx.compose.ui.c_2.a
        val boxPolicy: C_2 = BoxKt.h(alignment.o(), false)
        val boxKeyHash = androidx.compose.runtime.f_2.a(composer, 0)
        val boxLocals: r_2 = composer.p()
        val boxMaterialized = ComposedModifierKt.e(composer, boxModifier)
        val uiNode = ComposeUiNode.m
        val boxFactory = uiNode.a()
        if (composer.j() == null)
            androidx.compose.runtime.f_2.c()
        composer.E()
        if (composer.f())
            composer.H(boxFactory)
        else
            composer.q()
        val boxUpdater = Updater.a(composer)
        Updater.c(boxUpdater, boxPolicy, uiNode.e())
        Updater.c(boxUpdater, boxLocals, uiNode.g())
        val setBoxKeyHash = uiNode.b()
        if (boxUpdater.f() || boxUpdater.z() != boxKeyHash) {
            boxUpdater.r(boxKeyHash)
            boxUpdater.l(boxKeyHash, setBoxKeyHash)
        }
        Updater.c(boxUpdater, boxMaterialized, uiNode.f())
        val boxScope: d_2 = BoxScopeInstance.a

        // i shl 3 and 112 moves picture's slot from bits 1-3 to 4-6, the second argument's
        // position. 1572864 (3 shl 19) fills the seventh argument's slot, the constant 2131231472.
        PictureGlideImageView(
            boxScope.a(modifierCompanion, alignment.e()),
            picture,
            null,
            0,
            0,
            null,
            2131231472,
            0,
            composer,
            i shl 3 and 112 or 1572864,
            188
        )

        val iconAligned = boxScope.a(modifierCompanion, alignment.o())
        val padding = 8f
        val iconModifier = SizeKt.B(
            PaddingKt.m(iconAligned, Dimensions.dp(padding), Dimensions.dp(padding), 0.0f, 0.0f, 12, null),
            null, false, 3, null
        )
        val painter: Painter = DrawableResources.painter(onlineStatus.icon, composer, 0)
        val colors = v0_2.b
        IconKt.a(painter, "Online status icon", iconModifier, colors.e(), composer, 3120, 0)

        SurfaceKt.a(
            boxScope.a(
                BackgroundKt.b(
                    SizeKt.i(SizeKt.h(modifierCompanion, 0.0f, 1, null), Dimensions.dp(40f)),
                    ThemeColors.shadeBrush, null, 0.0f, 6, null
                ),
                alignment.b()
            ),
            null,
            colors.e(),
            0L,
            0.0f,
            0.0f,
            null,
            CruiseListItemComposables.instance.cruiseListItemLambda,
            composer,
            12583296,
            122
        )

        val columnModifier = PaddingKt.m(boxScope.a(modifierCompanion, alignment.d()), Dimensions.dp(padding), 0.0f, 0.0f, Dimensions.dp(4f), 6, null)
        val columnPolicy: C_2 = g_2.a(Arrangement.a.h(), alignment.k(), composer, 0)
        val columnKeyHash = androidx.compose.runtime.f_2.a(composer, 0)
        val columnLocals: r_2 = composer.p()
        val columnMaterialized = ComposedModifierKt.e(composer, columnModifier)
        val columnFactory = uiNode.a()
        if (composer.j() == null)
            androidx.compose.runtime.f_2.c()
        composer.E()
        if (composer.f())
            composer.H(columnFactory)
        else
            composer.q()
        val columnUpdater = Updater.a(composer)
        Updater.c(columnUpdater, columnPolicy, uiNode.e())
        Updater.c(columnUpdater, columnLocals, uiNode.g())
        val setColumnKeyHash = uiNode.b()
        if (columnUpdater.f() || columnUpdater.z() != columnKeyHash) {
            columnUpdater.r(columnKeyHash)
            columnUpdater.l(columnKeyHash, setColumnKeyHash)
        }
        Updater.c(columnUpdater, columnMaterialized, uiNode.f())
        val columnScope = i_2.a
        composer.U(635315411)
        if (isNew)
            NewProfileItem(null, composer, 0, 1)
        composer.N()

        // unreadCount (bits 22-24) and locationDistance (bits 25-27) shift down 21 to bits 1-6,
        // and 126 keeps just those two slots; for example, 67108864 shr 21 = 32.
        GridLocationItem.render(unreadCount, locationDistance, composer, i shr 21 and 126)

        // username (bits 16-18) and isVerified (bits 19-21) shift down 15 to bits 1-6; for
        // example, 131072 shr 15 = 4.
        ListViewUsername.render(username, isVerified, composer, i shr 15 and 126)
        composer.t()

        val footprintModifier = boxScope.a(modifierCompanion, alignment.n())
        // A null isFavorite counts as not favorite.
        val favorite = isFavorite == true
        composer.U(-1650187497)

        // Remembered footprint handler, recreated when the callback or the profile changes.
        val footprintChanged = j and 112 == 32
        val footprintInvalid = composer.B(profileDom) or footprintChanged
        var footprintValue = composer.z()
        if (footprintInvalid || footprintValue === h_2.a.a()) {
            footprintValue = { footprint: String -> onFootprintClicked(footprint, profileDom) }
            composer.r(footprintValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onFootprintTapped = footprintValue as (String) -> Unit
        composer.N()

        // subtitle's slot moves from bits 10-12 to 4-6 (2048 shr 6 = 32). nickname's slot stays at
        // bits 7-9 (mask 896) because it is the third argument here too. 3072 fills bits 10-11 for
        // the literal false.
        FootprintAndTimestampItem(
            footprintModifier,
            subtitle,
            nickname,
            false,
            favorite,
            onFootprintTapped,
            composer,
            (i shr 6 and 112) or 3072 or (i and 896)
        )
        composer.t()
        if (j_2.J())
            j_2.R()
    } else {
        composer.J()
    }
    // Re-runs this item with the same arguments on recomposition.
    val ca: C0_2? = composer.k()
    if (ca != null)
        ca.a { restartComposer: h_2, _: Int ->
            drawProfileListItem(
                picture = picture,
                onlineStatus = onlineStatus,
                nickname = nickname,
                subtitle = subtitle,
                isNew = isNew,
                username = username,
                isVerified = isVerified,
                unreadCount = unreadCount,
                locationDistance = locationDistance,
                isFavorite = isFavorite,
                profileDom = profileDom,
                onFootprintClicked = onFootprintClicked,
                composer = restartComposer,
                n = r0_2.a(n or 1),
                m = r0_2.a(m)
            )
        }
}
