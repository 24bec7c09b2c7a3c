/*
 * Resolves color token names held in the settings to Android color ints. The token-to-hex tables
 * are filled once in init. brandColor and textOnBgColor then look up the token currently named in
 * the settings and hand the hex string to Color.parseColor.
 */
package app.prirovan

import android.graphics.Color

internal class ColorRepoImpl(private val priroVan: DytePriroVan) : ColorRepo {
    private val bgColors = HashMap<String, String>()
    private val brandColors = HashMap<String, String>()
    private val defaultTextOnBrand = "#FFFFFF"
    private val textOnBgColors = HashMap<String, String>()
    private val defaultTextOnBg = "#FFFFFF"
    private val textOnBrandColors = HashMap<String, String>()
    private val videoBgColors = HashMap<String, String>()
    private val errorColor = "#FF2D2D"
    private val successColor = "#83D017"
    private val warningColor = "#FFCD07"
    private val surfaceColor = "#2C2C2C"
    private val overlayColor = "#262626"

    /**
     * The tables are keyed by token name, so a settings field resolves only when its value matches
     * one of these keys exactly, as the default color-brand-500 does.
     */
    init {
        this.bgColors["color-bg-1000"] = "#080808"
        this.bgColors["color-bg-900"] = "#1A1A1A"
        this.bgColors["color-bg-800"] = "#333333"
        this.bgColors["color-bg-700"] = "#4c4c4c"
        this.bgColors["color-bg-600"] = "#666666"
        this.brandColors["color-brand-700"] = "#0246FD"
        this.brandColors["color-brand-600"] = "#0D51FD"
        this.brandColors["color-brand-500"] = "#2160FD"
        this.brandColors["color-brand-400"] = "#356EFD"
        this.brandColors["color-brand-300"] = "#497CFD"
        // These entries use the eight-digit form, which Color.parseColor reads as alpha followed
        // by red, green and blue.
        this.textOnBgColors["color-text-on-bg-1000"] = "#FFFFFFFF"
        this.textOnBgColors["color-text-on-bg-900"] = "#E0FFFFFF"
        this.textOnBgColors["color-text-on-bg-800"] = "#C2FFFFFF"
        this.textOnBgColors["color-text-on-bg-700"] = "#A3FFFFFF"
        this.textOnBgColors["color-text-on-bg-600"] = "#85FFFFFF"
        this.textOnBrandColors["color-text-on-bg-1000"] = "#FF111111"
        this.textOnBrandColors["color-text-on-bg-900"] = "#E0111111"
        this.textOnBrandColors["color-text-on-bg-800"] = "#C2111111"
        this.textOnBrandColors["color-text-on-bg-700"] = "#A3111111"
        this.textOnBrandColors["color-text-on-bg-600"] = "#85111111"
        this.videoBgColors["color-video-bg-500"] = "#1E1E1E"
    }

    /**
     * With default settings this looks up color-brand-500 in brandColors.
     */
    override fun brandColor(): Int {
        return Color.parseColor(
            this.brandColors[
                priroVan.defaultBrandColor
            ]
        )
    }

    /**
     * The key comes from iconColor, not defaultTextColorOnBg; with defaults both name
     * color-text-on-bg-1000, so the result is the same.
     */
    override fun textOnBgColor(): Int {
        return Color.parseColor(
            this.textOnBgColors[
                priroVan.iconColor
            ]
        )
    }
}
