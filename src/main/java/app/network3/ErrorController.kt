package app.network3

/** The meeting's error and log reporting, as MeetingServices hands it out. The build's callers use no member of it. */
interface ErrorController
