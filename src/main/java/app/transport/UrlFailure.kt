/*
 * Sealed error family holding a URL, with variants for connect, read, write and close, and one
 * holding a cause.
 */
package app.transport

sealed class UrlFailure(private val url: String) : TransportError() {

	class ConnectFailure(url: String) : UrlFailure(url)
	class ReadFailure(url: String) : UrlFailure(url)
	class WriteFailure(url: String) : UrlFailure(url)
	class CloseFailure(url: String) : UrlFailure(url)
	class UrlFailureWithCause(url: String, private val cause: Exception) : UrlFailure(url)

}
