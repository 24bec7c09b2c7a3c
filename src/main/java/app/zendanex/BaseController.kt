package app.zendanex

/**
 * Subclasses get the shared meeting services; init does nothing by default.
 */
abstract class BaseController(val controllerContainer: MeetingServices) : app.meeting.BaseController()
{
  open fun init() {}
}
