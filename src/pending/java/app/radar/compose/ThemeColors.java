/*
 * Computes a fixed set of long values and brush objects once, when the class loads, and exposes
 * some of them through static getters. Long values come from x0_2.d for long literals or x0_2.b
 * for int literals, and each brush is made by l0_2.a_2.c from a u_2.p list of two or three wrapped
 * values.
 */
package app.radar.compose;

import androidx.compose.ui.graphics.l0_2;
import androidx.compose.ui.graphics.v0_2;
import androidx.compose.ui.graphics.x0_2;

import kotlin.collections.u_2;

public final class ThemeColors {
  private static final long ColorTeal = x0_2.d(4279374354L);

  private static final long ColorSea = x0_2.d(4280163870L);

  private static final long ColorOcean = x0_2.d(4280492835L);

  private static final long ColorSteel = x0_2.d(4281216558L);

  private static final long ColorWhite = x0_2.d(4294967295L);

  private static final long ColorCoral = x0_2.d(3439000314L);

  private static final long ColorBlush = x0_2.d(2583691263L);

  private static final long ColorGold = x0_2.d(4283936768L);

  private static final long ColorAzure = x0_2.d(4278238719L);

  private static final long ColorNavy = x0_2.d(4278231280L);

  private static final long ColorSlate = x0_2.d(4278222024L);

  private static final long ColorMidnight = x0_2.d(4278213541L);

  private static final long ColorRoyal = x0_2.d(4278243584L);

  private static final long ColorSilver = x0_2.d(3741319167L);

  /**
   * Uses the same literal as ColorBlush.
   */
  private static final long ColorMist = x0_2.d(2583691263L);

  private static final long ColorCloud = x0_2.d(4293408295L);

  private static final long ColorPearl = x0_2.d(4293153606L);

  private static final long ColorLinen = x0_2.d(4293848814L);

  private static final long ColorIvory = x0_2.d(4294638330L);

  private static final long ColorSand = x0_2.d(4292927712L);

  private static final long ColorSnow = x0_2.d(4293984391L);

  /**
   * Glass values come from x0_2.b with int literals rather than x0_2.d with long literals.
   */
  private static final long ColorGlassMedium = x0_2.b(704643071);

  private static final long ColorGlassLight = x0_2.b(1644167167);

  private static final long ColorGlassFaint = x0_2.b(352321535);

  private static final long ColorGlassClear = x0_2.b(335544320);

  /**
   * Same literal as ColorSteel; getColorSteel returns ColorSteel, not this field.
   */
  private static final long ColorSteelBlue = x0_2.d(4281216558L);

  private static final long ColorFrost = x0_2.d(3423736338L);

  private static final long ColorRose = x0_2.d(3724541952L);

  private static final long ColorHaze = x0_2.d(2566914048L);

  /**
   * Same literal as ColorHaze, which is the one with a getter.
   */
  private static final long ColorDusk = x0_2.d(2566914048L);

  /**
   * ColorGlassBlue repeats the literal of ColorGlassLight, and ColorGlassIndigo below repeats that
   * of ColorGlassMedium.
   */
  private static final long ColorGlassBlue = x0_2.b(1644167167);

  private static final long ColorGlassIndigo = x0_2.b(704643071);

  /**
   * ColorGlassSky and ColorGlassSea both repeat the literal of ColorGlassFaint.
   */
  private static final long ColorGlassSky = x0_2.b(352321535);

  private static final long ColorGlassSea = x0_2.b(352321535);

  private static final long ColorBlack = x0_2.d(4278190080L);

  /**
   * Reads ColorAzure and ColorSlate, which must stay declared above this line: static fields
   * initialize in textual order, and a long read before its initializer has run is still 0.
   */
  private static final l0_2 SkyBrush = l0_2.a_2.c(l0_2.b, u_2.p(v0_2.g(ColorAzure), v0_2.g(ColorSlate)), 0.0F, 0.0F, 0, 14, null);

  /**
   * Both entries are built inline from literals rather than taken from named fields, so no getter
   * exposes them on their own.
   */
  private static final l0_2 MistBrush = l0_2.a_2.c(l0_2.b, u_2.p(v0_2.g(x0_2.d(4287158272L)), v0_2.g(x0_2.d(4283734272L))), 0.0F, 0.0F, 0, 14, null);

  private static final l0_2 SunsetBrush = l0_2.a_2.c(l0_2.b, u_2.p(v0_2.g(x0_2.d(4294631680L)), v0_2.g(x0_2.d(4294489600L))), 0.0F, 0.0F, 0, 14, null);

  /**
   * Both list entries are ColorGlassMedium, which must therefore stay declared above this line.
   */
  private static final l0_2 RibbonBrush = l0_2.a_2.c(l0_2.b, u_2.p(v0_2.g(ColorGlassMedium), v0_2.g(ColorGlassMedium)), 0.0F, 0.0F, 0, 14, null);

  /**
   * Three entries instead of two; the first comes from x0_2.b and the other two from x0_2.d
   * literals.
   */
  private static final l0_2 FadeBrush = l0_2.a_2.c(l0_2.b, u_2.p(v0_2.g(x0_2.b(0)), v0_2.g(x0_2.d(3422552064L)), v0_2.g(x0_2.d(3758096384L))), 0.0F, 0.0F, 0, 14, null);

  /**
   * Uses the same first two entries as FadeBrush, without its third.
   */
  private static final l0_2 ShadeBrush = l0_2.a_2.c(l0_2.b, u_2.p(v0_2.g(x0_2.b(0)), v0_2.g(x0_2.d(3422552064L))), 0.0F, 0.0F, 0, 14, null);

  /**
   * Each getter returns its stored field, so repeated calls yield the value computed once at class
   * load.
   */
  public static final long getColorSteel() {
    return ColorSteel;
  }

  public static final long getColorWhite() {
    return ColorWhite;
  }

  public static final long getColorGold() {
    return ColorGold;
  }

  public static final long getColorAzure() {
    return ColorAzure;
  }

  public static final long getColorNavy() {
    return ColorNavy;
  }

  public static final long getColorSlate() {
    return ColorSlate;
  }

  public static final long getColorRoyal() {
    return ColorRoyal;
  }

  public static final long getColorSilver() {
    return ColorSilver;
  }

  public static final long getColorMist() {
    return ColorMist;
  }

  public static final long getColorCloud() {
    return ColorCloud;
  }

  public static final long getColorPearl() {
    return ColorPearl;
  }

  public static final long getColorGlassMedium() {
    return ColorGlassMedium;
  }

  public static final long getColorGlassLight() {
    return ColorGlassLight;
  }

  public static final long getColorFrost() {
    return ColorFrost;
  }

  public static final long getColorHaze() {
    return ColorHaze;
  }

  public static final long getColorBlack() {
    return ColorBlack;
  }

  public static final long getColorTeal() {
    return ColorTeal;
  }

  public static final long getColorSea() {
    return ColorSea;
  }

  public static final long getColorOcean() {
    return ColorOcean;
  }

  public static final l0_2 getSkyBrush() {
    return SkyBrush;
  }

  public static final l0_2 getMistBrush() {
    return MistBrush;
  }

  public static final l0_2 getSunsetBrush() {
    return SunsetBrush;
  }

  public static final l0_2 getRibbonBrush() {
    return RibbonBrush;
  }

  public static final l0_2 getShadeBrush() {
    return ShadeBrush;
  }

  public static final l0_2 getFadeBrush() {
    return FadeBrush;
  }
}
