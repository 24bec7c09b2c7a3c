package app.theme

class ContentColors(
    var onBrand: Tints,
    var onBackground: Palette,
) {
    /** The text on the background, under the name the settings screen reads. */
    val background: Palette
        get() = onBackground

    /**
     * The tints are private and no member reads them here.
     */
    class Tints(
        private val tint1: Int,
        private val tint2: Int,
        private val tint3: Int,
        private val tint4: Int,
        private val tint5: Int
    ) {


    }

    /**
     * Five shades, public so callers read them directly.
     */
    class Palette(
        val shade1: Int,
        val shade2: Int,
        val shade3: Int,
        val shade4: Int,
        val shade5: Int
    ) {
        /** The main text shade, under the name the settings screen reads. */
        val borderRadius: Int
            get() = shade1
    }

}
