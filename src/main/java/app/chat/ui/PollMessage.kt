/*
 * Immutable snapshot of one poll with its options and the strings under voted; toString prints a
 * fixed label rather than the class name.
 */
package app.chat.ui

data class PollMessage(
    val id: String,
    val question: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String,
    val options: List<PollOption>,
    val voted: List<String>
) {
    override fun toString(): String =
        "DytePollMessage(id=$id, question=$question, anonymous=$anonymous, hideVotes=$hideVotes, createdBy=$createdBy, options=$options, voted=$voted)"
}
