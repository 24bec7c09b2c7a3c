package app.rtp

/**
 * The owner a ConsumerInfo is handed; ConsumerInfo drops it and its owner is always null.
 */
class Owner
