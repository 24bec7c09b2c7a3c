package app.prirovan

/**
 * Colours of the meeting UI, as ARGB ints.
 */
interface ColorRepo {
    fun brandColor(): Int
    fun textOnBgColor(): Int
}
