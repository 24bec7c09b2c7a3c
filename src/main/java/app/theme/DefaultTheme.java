/*
 * Builds one ComponentStyle from hex color strings that Color.parseColor turns into packed ARGB
 * ints. It holds accent and neutral sets of five shades each, two five-step content color sets, a
 * thin border and rounded corners. Each content set keeps one base color and differs only in its
 * leading alpha byte, which rises step by step to FF.
 */
package app.theme;

import android.graphics.Color;

/** Default theme for the UI. */
public final class DefaultTheme {

  /**
   * The only instance, since the constructor is private; callers reach createDefaultTheme through
   * it.
   */
  public static final DefaultTheme INSTANCE = new DefaultTheme();

  private DefaultTheme() {
  }

  /** Creates the default theme for the UI. */
  public ComponentStyle createDefaultTheme() {
    // Every call constructs new palette and style objects rather than returning a cached one.
    return new ComponentStyle(
        new ThemeColors(
            /* accentColors= */
            new AccentPalette(
                Color.parseColor("#497CFD"),
                Color.parseColor("#356EFD"),
                Color.parseColor("#2160FD"),
                Color.parseColor("#0D51FD"),
                Color.parseColor("#0246FD")),
            /* neutralColors= */
            new NeutralPalette(
                Color.parseColor("#666666"),
                Color.parseColor("#4C4C4C"),
                Color.parseColor("#333333"),
                Color.parseColor("#1A1A1A"),
                Color.parseColor("#080808")),
            /* contentColors= */
            new ContentColors(
                /* onBackground= */
                new ContentColors.Tints(
                    Color.parseColor("#85111111"),
                    Color.parseColor("#A3111111"),
                    Color.parseColor("#C2111111"),
                    Color.parseColor("#E0111111"),
                    Color.parseColor("#FF111111")),
                /* onBrand= */
                new ContentColors.Palette(
                    Color.parseColor("#85FFFFFF"),
                    Color.parseColor("#A3FFFFFF"),
                    Color.parseColor("#C2FFFFFF"),
                    Color.parseColor("#E0FFFFFF"),
                    Color.parseColor("#FFFFFFFF")))),
        // the border width keeps its default value
        BorderWidth.ThinBorder.INSTANCE,
        /* cornerRadius= */ CornerRadius.RoundedCorners.INSTANCE);
  }
}
