/*
 * Groups a component's colors with its border width and corner radius defaults.
 */
package app.theme

open class ComponentStyle(
    open var colors: ThemeColors,
    open var borderWidth: BorderWidth = BorderWidth.ThinBorder,
    open var borderRadius: CornerRadius = CornerRadius.RoundedCorners
) {
}
