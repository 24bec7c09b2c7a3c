package app.transport

/**
 * Base of the socket client's failures: coded ones for a request, status ones and URL ones for
 * the connection.
 */
sealed class TransportError
