package app.resources

/**
 * How the meeting kit tells of one kind of event (a participant joining or leaving, a chat
 * message, a poll): the settings that [DyteUiKitNotificationsConfig] holds per kind. It declares
 * none.
 */
open class ControllerBase
