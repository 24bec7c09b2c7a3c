package socket.payloads.inbound

/**
 * Common parent of the inbound socket payloads, so a handler can take any of them and cast.
 */
abstract class BaseModel
