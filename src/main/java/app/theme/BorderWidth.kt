/*
 * Defines border width options, and ThinBorder is the only one.
 */
package app.theme

sealed class BorderWidth {

    object ThinBorder : BorderWidth()

}
