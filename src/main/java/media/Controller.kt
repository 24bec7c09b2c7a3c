package media

/** A part of the meeting's media side; MediaUtilsApi extends it. */
interface Controller
