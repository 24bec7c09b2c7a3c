package media

/** A part of the meeting's media side; MediaUtilsApi extends it. The build's callers use no member of it. */
interface Controller
