package permission

/** The meeting's device permissions, as MeetingServices hands them out. The build's callers use no member of it. */
interface PermissionController
