/*
 * Forwards poll operations to a poll controller as a session. Creating and voting are launched on
 * one shared single-thread context and return before they finish, so they start in launch order,
 * while getPolls reads synchronously on the caller's thread.
 */
package app.chat.ui

import core.SessionBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import chat2.PollController as PollsController

class PollActions(private val pollsController: PollsController) : SessionBase<Unit>() {

    private val pollsControllerRef = pollsController
    private val scope = CoroutineScope(pollContext)

    fun createPoll(
        question: String,
        options: List<String>,
        anonymous: Boolean,
        hideVotes: Boolean
    ) {
        scope.launch {
            pollsControllerRef.createPoll(question, options, anonymous, hideVotes)
        }
    }

    fun getPolls(): List<PollMessage> {
        return pollsControllerRef.getPolls()
    }

    fun votePoll(pollMessage: PollMessage, pollOption: PollOption) {
        scope.launch {
            pollsControllerRef.votePoll(pollMessage, pollOption)
        }
    }

    companion object {
        /**
         * The companion holds this single context, so launches from every PollActions instance
         * queue on the same thread.
         */
        private val pollContext = newSingleThreadContext("AcmePoll")
    }
}
