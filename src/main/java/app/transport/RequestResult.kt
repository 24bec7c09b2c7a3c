package app.transport

/**
 * Result of a socket client call: a value on success, an error value on failure.
 */
sealed class RequestResult<out S, out F> {
    data class Success<out S>(val value: S) : RequestResult<S, Nothing>()
    data class Failure<out F>(val value: F) : RequestResult<Nothing, F>()
}
