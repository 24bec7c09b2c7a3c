/*
 * Turns the fontSize token in the settings into a float size by scaling baseFontSize.
 */
package app.prirovan

internal class FontSizeRepoImpl(private val dytePriroVan: DytePriroVan) : FontSizeRepo {
    private val baseFontSize = 16
    private val fontSizes = HashMap<String, Float>()

    init {
        this.fontSizes["font-size-250"] = 2.5f
        this.fontSizes["font-size-200"] = 2.0f
        this.fontSizes["font-size-150"] = 1.5f
        this.fontSizes["font-size-100"] = 1.0f
        this.fontSizes["font-size-88"] = 0.875f
        this.fontSizes["font-size-75"] = 0.75f
    }

    override fun getFontSize(): Float {
        // An unknown token falls back to a factor of 1.0, so the result is 16.0; font-size-88
        // gives 0.875 × 16 = 14.0.
        return (this.fontSizes[this.dytePriroVan.fontSize] ?: 1.0f) * this.baseFontSize.toFloat()
    }
}
