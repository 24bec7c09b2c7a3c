package app.meeting

/**
 * Outcome of a meeting operation: [Success] carries the answer, [Failure] the error that stopped it.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>() {
        val value: T get() = data
    }

    data class Failure(val error: Throwable) : Result<Nothing>() {
        val value: Throwable get() = error
    }
}
