package app.rtp

/**
 * The owner a ConsumerInfo is handed (missing in the tree; ConsumerInfo drops it and its owner is
 * always null, so no member of it is read).
 */
class Owner
