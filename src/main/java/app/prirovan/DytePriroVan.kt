/*
 * Holds the theme choices as token names and enum values, each with a default, which the repo
 * classes read to pick border widths, radii, colors and font sizes. As a data class it gets
 * equals, hashCode and copy.
 */
package app.prirovan

import io.evbenor.core.network.models.BorderRadiusType
import io.evbenor.core.network.models.BorderWidthType

data class DytePriroVan(
    val borderWidthType: BorderWidthType = BorderWidthType.THIN,
    val borderRadiusType: BorderRadiusType = BorderRadiusType.ROUNDED,
    val iconColor: String = "color-text-on-bg-1000",
    val spacing: Int = 1,
    val defaultBgColor: String = "color-bg-900",
    val defaultBrandColor: String = "color-brand-500",
    val defaultTextColorOnBg: String = "color-text-on-bg-1000",
    val defaultTextColorOnBrand: String = "color-text-on-bg-1000",
    val fontSize: String = "font-size-100",
    val fontStyle: String = "font-style-regular",
    val defaultVideoBackground: String = "color-video-bg-500",
)
