/*
 * Process-wide singleton that owns one settings instance and hands out one repo of each kind,
 * built on first request and reused afterwards. Every repo shares the same settings object, and
 * because it is private and built with defaults, every repo sees the default values.
 */
package app.prirovan

object PriroVanProvider {
    private val priroVan = DytePriroVan()
    private lateinit var borderRadiusRepo: BorderRadiusRepo
    private lateinit var borderWidthRepo: BorderWidthRepo
    private lateinit var colorRepo: ColorRepo
    private lateinit var fontSizeRepo: FontSizeRepo

    fun getBorderRadiusRepo(): BorderRadiusRepo {
        // Each getter follows this check-then-create pattern, so the lateinit field is never read
        // before it is assigned.
        if (!::borderRadiusRepo.isInitialized) {
            borderRadiusRepo = BorderRadiusRepoImpl(this.priroVan)
        }
        return borderRadiusRepo
    }

    fun getBorderWidthRepo(): BorderWidthRepo {
        if (!::borderWidthRepo.isInitialized) {
            borderWidthRepo = BorderWidthRepoImpl(this.priroVan)
        }
        return borderWidthRepo
    }

    fun getColorRepo(): ColorRepo {
        if (!::colorRepo.isInitialized) {
            colorRepo = ColorRepoImpl(this.priroVan)
        }
        return colorRepo
    }

    fun getFontSizeRepo(): FontSizeRepo {
        if (!::fontSizeRepo.isInitialized) {
            fontSizeRepo = FontSizeRepoImpl(this.priroVan)
        }
        return fontSizeRepo
    }
}
