package app.callbacks

/**
 * Common type of the meeting's event listeners, so one store can keep any of them.
 */
interface BaseEventListener
