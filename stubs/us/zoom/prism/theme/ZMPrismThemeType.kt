// Stands in for the meeting SDK's theme type that the dialog previews name (us.zoom.prism.theme.
// ZMPrismThemeType, in no file of the tree): the tree's theme flavours under that name.
package us.zoom.prism.theme

object ZMPrismThemeType {
    val Light: ThemeFlavor = ThemeFlavor.LightFlavor
}
