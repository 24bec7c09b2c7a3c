// Stands in for the meeting SDK's message action menu (us.zoom.proguard.ActionMenu; not served): the
// session it is for, the flags it was built from (ActionMenuFactory), and the chat context and
// screen it is shown with.
package us.zoom.proguard

import androidx.fragment.app.Fragment

class ActionMenu(val sessionId: String?, val flags: List<Boolean>, val itemConfig: ActionItemConfig) {
    var chatUIContext: ChatUIContext? = null
        private set
    var fragment: Fragment? = null
        private set

    fun setChatUIContext(context: ChatUIContext) { chatUIContext = context }
    fun setFragment(fragment: Fragment?) { this.fragment = fragment }
}
