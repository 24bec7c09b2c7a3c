package session

/**
 * Base of the meeting's session facades (stage, chat): each wraps one controller and is handed to
 * the screens through MeetingClient.
 */
abstract class SessionBase
