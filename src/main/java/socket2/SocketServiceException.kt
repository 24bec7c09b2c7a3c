/*
 * Thrown with a required message, which also serves as the exception's message.
 */
package socket2

class SocketServiceException(override val message : String) : RuntimeException(message)
