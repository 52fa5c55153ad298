package app.radar.compose

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Colour values are computed once when the object loads. Several constants are private to it.
 */
object ThemeColors {
    val colorTeal: Color = Color(4279374354L)
    val colorSea: Color = Color(4280163870L)
    val colorOcean: Color = Color(4280492835L)
    val colorSteel: Color = Color(4281216558L)
    val colorWhite: Color = Color(4294967295L)
    private val colorCoral: Color = Color(3439000314L)
    private val colorBlush: Color = Color(2583691263L)
    val colorGold: Color = Color(4283936768L)
    val colorAzure: Color = Color(4278238719L)
    val colorNavy: Color = Color(4278231280L)
    val colorSlate: Color = Color(4278222024L)
    private val colorMidnight: Color = Color(4278213541L)
    val colorRoyal: Color = Color(4278243584L)
    val colorSilver: Color = Color(3741319167L)
    val colorMist: Color = Color(2583691263L)
    val colorCloud: Color = Color(4293408295L)
    val colorPearl: Color = Color(4293153606L)
    private val colorLinen: Color = Color(4293848814L)
    private val colorIvory: Color = Color(4294638330L)
    private val colorSand: Color = Color(4292927712L)
    private val colorSnow: Color = Color(4293984391L)
    val colorGlassMedium: Color = Color(704643071)
    val colorGlassLight: Color = Color(1644167167)
    val colorGlassFaint: Color = Color(352321535)
    private val colorGlassClear: Color = Color(335544320)
    private val colorSteelBlue: Color = Color(4281216558L)
    val colorFrost: Color = Color(3423736338L)
    private val colorRose: Color = Color(3724541952L)
    val colorHaze: Color = Color(2566914048L)
    private val colorDusk: Color = Color(2566914048L)
    private val colorGlassBlue: Color = Color(1644167167)
    private val colorGlassIndigo: Color = Color(704643071)
    private val colorGlassSky: Color = Color(352321535)
    private val colorGlassSea: Color = Color(352321535)
    val colorBlack: Color = Color(4278190080L)
    val skyBrush: Brush = Brush.verticalGradient(listOf(colorAzure, colorSlate))
    val mistBrush: Brush = Brush.verticalGradient(listOf(Color(4287158272L), Color(4283734272L)))
    val sunsetBrush: Brush = Brush.verticalGradient(listOf(Color(4294631680L), Color(4294489600L)))
    val ribbonBrush: Brush = Brush.verticalGradient(listOf(colorGlassMedium, colorGlassMedium))
    val fadeBrush: Brush = Brush.verticalGradient(listOf(Color(0), Color(3422552064L), Color(3758096384L)))
    val shadeBrush: Brush = Brush.verticalGradient(listOf(Color(0), Color(3422552064L)))

    val colorTransparent: Color = Color.Transparent
}
