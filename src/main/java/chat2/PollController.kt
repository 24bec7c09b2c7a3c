package chat2

import app.callbacks.PollListener
import app.chat.ui.PollMessage
import app.chat.ui.PollOption

/**
 * The meeting's polls, as MeetingServices hands them out and app/chat/ui PollActions (which names
 * it polls.PollsController) calls it: create, vote, and the polls known so far, which its listeners hear as they change.
 */
interface PollController {
    suspend fun createPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean)

    fun getPolls(): List<PollMessage>

    suspend fun votePoll(pollMessage: PollMessage, pollOption: PollOption)

    fun addListener(listener: PollListener)

    fun removeListener(listener: PollListener)
}
