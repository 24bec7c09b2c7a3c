package app.community.message

import android.view.View
import com.galridex.reader.community.MessageModel

/**
 * Long-click listener for message rows.
 *
 * On long-press, shows the message actions only if the message has at least
 * one reaction. Always returns `true` to consume the event.
 */
class LongClickListener(private val message: MessageModel, private val owner: MessageFragment) : View.OnLongClickListener {
    /**
     * The event is consumed in both branches, so a long-press never falls through to a click, even
     * without reactions.
     */
    override fun onLongClick(view: View?): Boolean {
        if (message.reactions.isNullOrEmpty())
            return true
        owner.showMessageActions(message)
        return true
    }
}
