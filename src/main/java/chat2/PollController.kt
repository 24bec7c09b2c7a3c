package chat2

/** The meeting's polls, as MeetingServices hands them out. The build's callers use no member of it. */
interface PollController
