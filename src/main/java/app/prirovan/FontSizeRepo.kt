package app.prirovan

/**
 * The base font size of the meeting UI.
 */
interface FontSizeRepo {
    fun getFontSize(): Float
}
