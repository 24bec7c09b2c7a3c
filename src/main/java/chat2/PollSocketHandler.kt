/*
 * Keeps the room's polls in memory and relays every change to listeners. At construction it
 * subscribes to UPDATE_POLL before launching a single GET_POLLS request. Both paths feed keep,
 * which converts the wire poll, stores it by id and hands every listener a full snapshot.
 * createPoll and votePoll only encode and send a request, so the stored polls change only when the
 * server answers through those two paths.
 */
package chat2

import app.callbacks.PollListener
import app.chat.ui.PollMessage
import app.chat.ui.PollOption
import app.chat.ui.PollVote
import app.polls.GetPollsResponse
import app.polls.NewPollRequest
import app.polls.Poll
import app.polls.UpdatePollResponse
import app.polls.VotePollRequest
import dyte.telemetry.TelemetryLogger
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import socket2.SocketEvent
import socket2.SocketMessageListener
import socket2.SocketService

/**
 * Socket-backed PollController (PollActions over the socket.polls messages): creates and votes go
 * to the room over SockratesSocketService; the polls asked for at
 * the start and every poll the room sends back (UPDATE_POLL) are kept by id, in the order they came, and the
 * listeners hear all of them each time (on the socket's thread).
 */
internal class PollSocketHandler(
    private val socketService: SocketService,
    private val selfName: String,
    private val selfUserId: String,
    scope: CoroutineScope,
) : PollController {

    /**
     * Insertion-ordered by id, so a later update for a known poll replaces it in place and keeps
     * its first position. The map is guarded by its own monitor because the socket callback and
     * the coroutine both write it.
     */
    private val polls = LinkedHashMap<String, PollMessage>()
    /**
     * Copy-on-write, so notifying iterates a snapshot and listeners may be added or removed
     * meanwhile.
     */
    private val listeners = CopyOnWriteArrayList<PollListener>()

    init {
        socketService.addListener(SocketEvent.UPDATE_POLL.id, object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                try {
                    // A null payload or a response without a poll is ignored; decode failures are
                    // logged rather than thrown.
                    UpdatePollResponse.ADAPTER.decode(payload ?: return).poll?.let { keep(it) }
                } catch (e: Exception) {
                    TelemetryLogger.errorWithCause("PollSocketHandler::onPollUpdate::error", e)
                }
            }
        })
        scope.launch {
            try {
                val response = socketService.requestResponse(SocketEvent.GET_POLLS.id) ?: return@launch
                GetPollsResponse.ADAPTER.decode(response).polls.forEach { keep(it) }
            } catch (e: Exception) {
                TelemetryLogger.errorWithCause("PollSocketHandler::getPolls::error", e)
            }
        }
    }

    private fun keep(poll: Poll) {
        // A missing option count becomes 0.
        val message = PollMessage(
            poll.pollId,
            poll.question,
            poll.anonymous,
            poll.hideVotes,
            poll.createdBy,
            poll.options.map { option ->
                PollOption(option.text, option.votes.map { PollVote(it.userId, it.name) }, (option.count ?: 0L).toInt())
            },
            poll.votes,
        )
        synchronized(polls) { polls[message.id] = message }
        // Listeners are called outside the lock, on whichever thread ran keep: the socket's or the
        // scope's.
        val all = getPolls()
        listeners.forEach { it.onPollsUpdated(all) }
    }

    override suspend fun createPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) {
        val request = NewPollRequest(question, options, anonymous, hideVotes, selfName, selfUserId)
        socketService.sendEvent(SocketEvent.CREATE_POLL.id, NewPollRequest.ADAPTER.encode(request))
    }

    override fun getPolls(): List<PollMessage> = synchronized(polls) { polls.values.toList() }

    override suspend fun votePoll(pollMessage: PollMessage, pollOption: PollOption) {
        // The option is sent by its position, found with indexOf and therefore equals. With
        // options A, B, C and B picked, 1 is sent; an option not in the list sends -1.
        val request = VotePollRequest(pollMessage.id, pollMessage.options.indexOf(pollOption).toLong())
        socketService.sendEvent(SocketEvent.VOTE_POLL.id, VotePollRequest.ADAPTER.encode(request))
    }

    override fun addListener(listener: PollListener) {
        // addIfAbsent means registering the same listener twice still notifies it once.
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: PollListener) {
        listeners.remove(listener)
    }
}
