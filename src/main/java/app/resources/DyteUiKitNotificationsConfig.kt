/*
 * Holds four ControllerBase values, named for join, leave, chat and poll notifications.
 */
package app.resources

data class DyteUiKitNotificationsConfig(
    val participantJoinConfig: ControllerBase,
    val participantLeaveConfig: ControllerBase,
    val chatNotificationConfig: ControllerBase,
    val pollNotificationConfig: ControllerBase
)
