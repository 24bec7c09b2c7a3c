/*
 * Poll callbacks: one for a single PollMessage, one for a full list.
 */
package app.callbacks

import app.chat.ui.PollMessage

interface PollListener : BaseEventListener {

    fun onPollReceived(poll: PollMessage) {}

    fun onPollsUpdated(pollMessages: List<PollMessage>) {}

}
