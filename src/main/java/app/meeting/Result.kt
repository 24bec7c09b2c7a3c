package app.meeting

/** The outcome of a meeting call: its value, or the exception it failed with. */
sealed class Result<out T> {
    class Success<out T>(val value: T) : Result<T>()

    class Failure(val error: Exception) : Result<Nothing>()
}
