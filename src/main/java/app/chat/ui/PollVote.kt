/*
 * A single vote entry that holds an id and a name.
 */
package app.chat.ui

data class PollVote(
    val id: String,
    val name: String
) {
    override fun toString(): String = "DytePollVote(id=$id, name=$name)"

    companion object
}
