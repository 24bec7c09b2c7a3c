package app.rtp

/**
 * Plain-RTP transport parameters that a local media section may be given (LocalMediaSection); it
 * holds none.
 */
class TransportParameters
