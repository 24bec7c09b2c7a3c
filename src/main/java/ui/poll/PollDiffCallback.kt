/*
 * Tells DiffUtil how to compare polls: two items are the same poll when their ids match, and their
 * contents match only when the question and, position by position, each option's text, count and
 * vote list are equal.
 */
package ui.poll

import androidx.recyclerview.widget.DiffUtil
import app.chat.ui.PollMessage

class PollDiffCallback : DiffUtil.ItemCallback<PollMessage>() {

    override fun areItemsTheSame(oldItem: PollMessage, newItem: PollMessage): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: PollMessage, newItem: PollMessage): Boolean {
        // Compare the content of the items
        if (oldItem.question != newItem.question) return false
        if (oldItem.options.size != newItem.options.size) return false
        // Options are compared by index, so the same options in a new order count as changed.
        oldItem.options.forEachIndexed { i, pollOption ->
            val otherOption = newItem.options[i]
            if (pollOption.text != otherOption.text) return false
            if (pollOption.count != otherOption.count) return false
            if (pollOption.votes.size != otherOption.votes.size) return false
            pollOption.votes.forEachIndexed { j, vote ->
                val otherVote = otherOption.votes[j]
                if (vote != otherVote) return false
            }
        }
        return true
    }
}
