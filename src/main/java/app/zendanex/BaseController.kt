package app.zendanex

import kotlinx.coroutines.CoroutineScope

/**
 * Subclasses get the shared meeting services; init does nothing by default.
 */
abstract class BaseController(val controllerContainer: MeetingServices) : app.meeting.BaseController()
{
  open fun init() {}

  /** The meeting scope, under the name the controllers use. */
  val coroutineScope: CoroutineScope get() = scope
}
