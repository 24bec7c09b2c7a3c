// Stands in for the meeting SDK's action menu factory (us.zoom.proguard.ActionMenuFactory; not
// served): the menu for a session from the builder's flags, kept in the order given. The SDK's menu
// items can't be had, so the menu holds the flags rather than items.
package us.zoom.proguard

object ActionMenuFactory {
    fun create(sessionId: String?, vararg flags: Any?): ActionMenu =
        ActionMenu(sessionId, flags.filterIsInstance<Boolean>(), flags.filterIsInstance<ActionItemConfig>().single())
}
