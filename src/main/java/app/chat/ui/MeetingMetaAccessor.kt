package app.chat.ui

import app.zendanex.MeetingSession
import dyte.room.participants.TabType

/**
 * Exposes the meta data of a meeting.
 */
class MeetingMetaAccessor internal constructor(private val metaController: MeetingSession) {

  val meetingTitle get() = metaController.meetingTitle
  val meetingId get() = metaController.meetingId
  /** The meeting type denoting the mode and type of meeting. */
  val meetingType get() = metaController.meetingType

  /** The same as meetingType. */
  fun type() = meetingType

    val meetingSettings get() = metaController.spotlight

    /**
     * This is internal to the module and leaves the tab sync to the session.
     */
    internal fun selectTab(id : String, tabType: TabType) {
        metaController.syncTab(id, tabType)
    }
}
