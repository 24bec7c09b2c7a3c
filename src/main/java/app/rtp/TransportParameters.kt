package app.rtp

/**
 * Plain-RTP transport parameters that a local media section may be given (LocalMediaSection).
 * Missing in the tree and written for it: no caller passes or reads any, so it holds none.
 */
class TransportParameters
