/*
 * One poll choice; count is stored on its own and not computed from votes.
 */
package app.chat.ui

data class PollOption(
    val text: String,
    val votes: List<PollVote>,
    val count: Int
) {
    override fun toString(): String = "DytePollOption(text=$text, votes=$votes, count=$count)"

    companion object
}
