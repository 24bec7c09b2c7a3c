package app.network3

/** The meeting's error and log reporting, as MeetingServices hands it out. */
interface ErrorController
