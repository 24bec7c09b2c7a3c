package app.callbacks

/**
 * Common type of the meeting-level listeners.
 */
interface BaseListener
