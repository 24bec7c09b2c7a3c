/*
 * Chat failure kinds, each with a numeric code and a default message that ChatException uses when
 * it is given no message of its own.
 */
package app.meeting

enum class ChatErrorCode constructor(val code: Int, val message: String) {
    /**
     * Both of the first two entries share one message text, so callers can only tell them apart by
     * code.
     */
    Chat_Not_Supported(5000, "Permission denied"),
    Chat_Files_Not_Supported(5001, "Permission denied"),
    Character_Limit_Exceeded(5003, "Character Limit Exceeded"),
    Invalid_Argument(5004, "Argument passed for Chat operation is invalid"),
    Rate_Limit_Breached(5005, "Message rate limit breached"),
    Upload_Failed(5006, "Failed to upload file");

    companion object {

    }
}
