/*
 * Exception that carries a numeric code, a message and an optional extras map. The secondary
 * constructors take different error-code types and copy the code plus either that type's own
 * message or a message passed in. Every secondary constructor leaves extras at null.
 */
package app.meeting

class ChatException(val code: Int, override val message: String, val extras: Map<*, *>? = null) : Exception(message) {
    constructor(socketErrorCode: SocketError, message: String) : this(socketErrorCode.code, message) {}

    constructor(errorCode: ErrorCode) : this(errorCode.code, errorCode.message) {}

    constructor(errorCode: DyteErrorCode) : this(errorCode.code, errorCode.message) {}

    constructor(errorCode: ErrorCode, message: String) : this(errorCode.code, message) {}

    constructor(errorCode: RecordingError) : this(errorCode.code, errorCode.message) {}

    constructor(errorCode: RecordingError, message: String) : this(errorCode.code, message) {}

    constructor(errorCode: ProductionError) : this(errorCode.code, errorCode.message) {}

    /**
     * A null message falls back to the enum's default. For example, ConnectionErrorCode with no
     * message keeps that entry's own text.
     */
    constructor(
        errorCode: ConnectionErrorCode,
        message: String? = null
    ) : this(errorCode.code, message ?: errorCode.message) {
    }

    /**
     * For example, Upload_Failed with a null message gives code 5006 and "Failed to upload file";
     * with "too big" it gives 5006 and "too big".
     */
    constructor(
        errorCode: ChatErrorCode,
        message: String? = null
    ) : this(errorCode.code, message ?: errorCode.message) {
    }
}
