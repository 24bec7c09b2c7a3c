package dyte.room.participants

import app.host.control.HostController3
import app.zendanex.ParticipantController
import app.waitlist.WaitlistController
import models.ParticipantSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** A class for managing, accessing and viewing participants in a meeting. */
class RoomParticipantsManager(
  private val participantController: ParticipantController,
  private val hostController: HostController3,
  private val waitlistController: WaitlistController
) {

  /**
   * All background work runs on the shared IO pool limited to one task at a time, so launched
   * calls run one at a time in launch order.
   */
  private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

  /** Asks the waitlist controller to refresh the waitlist. */
  fun loadWaitlist() {
    // Returns at once; the refresh finishes later on the scope's thread, so getWaitlist may still
    // show the old list.
    scope.launch { waitlistController.refreshWaitlist() }
  }

  /** Marks host control as enabled for this client. */
  fun enableHostControl() {
    scope.launch { hostController.setHostControlEnabled(true) }
  }

  /** Returns the participants from the participant store, keeping only the first one for each id. */
  fun getDistinctParticipants(): List<Participant> {
    return participantController.joinedParticipants.getItems().distinctBy { it.id }
  }

  /** Returns the current participant snapshot. */
  fun getAllParticipants(): List<ParticipantSnapshot> = participantController.getParticipantsSnapshot()

  /** Returns the current participant snapshot. */
  fun getActiveParticipants() = participantController.getParticipantsSnapshot()

  /**
   * Matches the joined participant whose id equals the active speaker id from the participant
   * controller.
   */
  fun findSelfParticipant(): Participant? {
    return getParticipantList().find { it.id == participantController.activeSpeakerId }
  }

  /** Whether the grid state has a next page. */
  val isSelfPermitted: Boolean
    get() = participantController.currentGridState.isNextPagePossible()

  /** Whether the grid state has a previous page. */
  val isSelfPinned: Boolean
    get() = participantController.currentGridState.isPreviousPagePossible()

  /** The page count reported by the grid state. */
  val selfStatusCount: Int
    get() = participantController.currentGridState.getPageCount()

  /** The current page number reported by the grid state. */
  val selfStatus: Int
    get() = participantController.currentGridState.getCurrentPageNumber()

  /** Returns the list of participants who are in the waitlist. */
  fun getWaitlist(): List<app.chat.ui.Participant> {
    return waitlistController.getWaitlist()
  }

  /** Admits everyone in the waiting room; returns at once, the request runs later on the scope. */
  fun acceptAll() {
    scope.launch { waitlistController.acceptAllWaitingRequests(emptyList()) }
  }

  /** Ends the meeting for everyone; returns at once, the request runs later on the scope. */
  fun endMeetingForAll() {
    scope.launch { hostController.kickAll() }
  }

  /** Refreshes the active host status. */
  fun refreshHostStatus() {
    scope.launch {
      hostController.refreshStatus()
    }
  }

  /**
   * Fails at once with IllegalArgumentException for a negative page, before anything is queued;
   * zero is accepted.
   */
  fun requestPage(pageNo: Int) {
    require(pageNo >= 0) { "page number cant be negative" }
    scope.launch { participantController.setPage(pageNo) }
  }

  /** Returns the list of the joined participants. */
  fun getParticipantList(): List<Participant> {
    return participantController.joinedParticipants.getItems()
  }

  /**
   * Blocks the calling thread until the pinned participant lookup has run on the scope's thread,
   * waiting behind any launched work.
   */
  fun fetchSelfParticipant(): Participant? {
    return runBlocking {
      withContext(scope.coroutineContext) { participantController.findPinnedParticipant() }
    }
  }
}
