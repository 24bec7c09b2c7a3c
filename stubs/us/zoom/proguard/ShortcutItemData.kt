// Stands in for the meeting SDK's chat shortcut entry (us.zoom.proguard.ShortcutItemData; not served):
// its action, the string of its name and its icon.
package us.zoom.proguard

data class ShortcutItemData(val actionId: Int, val actionName: Int, val iconResId: Int)
