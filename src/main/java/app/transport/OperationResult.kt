/*
 * An operation's outcome: a value, which may be null, or a TransportError.
 */
package app.transport

internal sealed class OperationResult {
    internal data class Success(val value: Any?) : OperationResult()
    internal data class Failure(val reason: TransportError) : OperationResult()
}
