/*
 * Sealed error family with a code and optional message, and one variant holding a cause.
 */
package app.transport

sealed class StatusFailure(private val code: Int, private val message: String?) : TransportError() {

	class StatusFailurePlain(code: Int, message: String?) : StatusFailure(code, message)
	class StatusFailureWithCause(code: Int, message: String?, private val cause: Exception) :
		StatusFailure(code, message)

}
