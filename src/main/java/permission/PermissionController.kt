package permission

/** The meeting's device permissions, as MeetingServices hands them out. */
interface PermissionController
