/*
 * Holds an integer status code with a message and optional cause; message and cause return exactly
 * the constructor arguments.
 */
package app.network3

class ApiException2(
    private val statusCode: Int,
    private val errorMessage: String,
    private val errorCause: Throwable? = null
) : RuntimeException(errorMessage, errorCause) {

    fun getStatusCode(): Int {
        return statusCode
    }

    override val cause: Throwable?
        get() = errorCause

    override val message: String
        get() = errorMessage
}
