/*
 * Sealed error family that carries a numeric code and an optional message.
 */
package app.transport

sealed class CodedError(private val code: Int, private val message: String?) : TransportError() {

	class CodedErrorPlain(code: Int, message: String?) : CodedError(code, message)
	/**
	 * Adds a timeout in milliseconds; the base class still holds code and message.
	 */
	class CodedErrorWithTimeout(code: Int, message: String?, val timeoutMillis: Long) :
		CodedError(code, message)
	class CodedErrorWithCause(code: Int, message: String?, private val cause: Exception) :
		CodedError(code, message)

}
