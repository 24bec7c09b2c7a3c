package network

/**
 * Codes given to a NetworkResponse.ApiError when no HTTP status came back (the call failed on the
 * way). They stay outside the range of HTTP status codes, except a session time-out, which reads
 * as 401 like the server's own answer to a stale token.
 */
object ErrorCodes {
    fun generic(): Int = -1

    fun ioError(): Int = -2

    fun noConnection(): Int = -3

    fun sessionTimeout(): Int = 401
}
