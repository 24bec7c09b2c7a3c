/*
 * Shows polls in a RecyclerView list: submitted lists are diffed with PollDiffCallback, and each
 * bind rebuilds the poll's option rows from a fresh layout. The current user's earlier vote is
 * found by matching recordingModule.userId against each option's votes; if one exists its box is
 * checked and all boxes are locked, otherwise checking a box casts a vote through
 * selfModule.votePoll. The MeetingClient comes lazily from the AssessmentBindingBase singleton and
 * also decides, through the vote permission, whether the boxes are enabled.
 */
package ui.poll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.PollMessage
import app.chat.ui.PollOption
import app.chat.ui.PollVote
import app.meeting.MeetingClient
import app.resources.AssessmentBindingBase
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import dyte.io.uikit.view.DyteCheckBox
import textutil.StyleHelper

class PollMessageAdapter : ListAdapter<PollMessage, PollMessageAdapter.PollViewHolder>(PollDiffCallback()) {

    inner class PollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val pollCreatorTv: TextView = itemView.findViewById(IdRes.poll_text_view_creator)
        private val pollQuestionTv: TextView = itemView.findViewById(IdRes.poll_text_view_question)
        private val pollOptionsContainer: LinearLayout = itemView.findViewById(IdRes.poll_options_container)
        private val pollMessageContainer: LinearLayout = itemView.findViewById(IdRes.llPollContainer)

        fun bind(dytePollMessage: PollMessage) {

            val pollCreator = "Poll by " + dytePollMessage.createdBy

            pollCreatorTv.text = pollCreator

            pollQuestionTv.text = dytePollMessage.question

            pollQuestionTv.setTextColor( DesignTokensProvider.getTokens().colors.text.onBackground.shade1)

            StyleHelper.applyBackground(pollMessageContainer,
                    DesignTokensProvider.getTokens().borderRadius,
                    DesignTokensProvider.getTokens().colors.background.shade1000)

            // A recycled holder still holds the previous poll's rows, so they are cleared before
            // new rows are added; without this, options from earlier binds would pile up.
            if (pollOptionsContainer.childCount != 0) {
                pollOptionsContainer.removeAllViews()
            }

            val recording = getChatSdk().recordingModule
            val selfUserId = recording.userId
            // Index of the first option holding a vote from this user, or -1; e.g. a vote found
            // only under the third option gives 2.
            val index = findOptionIndex(selfUserId, dytePollMessage.options)
            val hasVoted = index != -1

            dytePollMessage.options.forEachIndexed { i, option ->

                val pollOptionContainer = LayoutInflater.from(itemView.context)
                        .inflate(
                            LayoutRes.list_item_poll_option,
                            pollOptionsContainer,
                            false
                        )

                StyleHelper.applyBackground(pollOptionContainer,
                        DesignTokensProvider.getTokens().borderRadius,
                        DesignTokensProvider.getTokens().colors.background.shade900)

                val pollOptionCheckBox = pollOptionContainer.findViewById<DyteCheckBox>(
                    IdRes.poll_option_checkbox)
                val pollOptionTextView = pollOptionContainer.findViewById<TextView>(
                    IdRes.poll_option_text_view)

                pollOptionTextView.text = option.text

                val pollOptionVoteCountTv: TextView = pollOptionContainer.findViewById(
                    IdRes.poll_option_text_view_vote_count)

                if (hasVoted) {
                    // Rows are freshly inflated on each bind, so only the voted option's box is
                    // set checked; the rest keep the layout's default state.
                    if (i == index) {
                        pollOptionCheckBox.isChecked = true
                    }
                    pollOptionCheckBox.isClickable = false
                } else {
                    // Only a check casts a vote; unchecking does nothing, and a failed vote
                    // unchecks the box and is shown to the user.
                    pollOptionCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked) {
                            try {
                                getChatSdk().selfModule.votePoll(dytePollMessage, option)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Unchecking here fires the listener again with isChecked false,
                                // which does nothing, so the reset cannot loop.
                                buttonView.isChecked = false
                                Toast.makeText(itemView.context, "Vote could not be recorded", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }

                // When the poll hides its votes and this user has not voted yet, counts are
                // hidden; otherwise each option shows "(n)", e.g. "(3)".
                pollOptionVoteCountTv.text = if (dytePollMessage.hideVotes && !hasVoted) "" else "(${option.count})"

                // Set for every row whatever the vote state, so without the vote permission the
                // boxes are disabled even before the user has voted.
                pollOptionCheckBox.isEnabled = getChatSdk()
                    .recordingModule.permissions.polls.canVote
                pollOptionsContainer.addView(pollOptionContainer)
            }
        }

        /**
         * Scans options in order and returns on the first match, so if a user id appears under
         * several options the lowest index wins.
         */
        private fun findOptionIndex(userId: String, options: List<PollOption>): Int {
            options.forEachIndexed { i, option ->
                val votedUsers: List<PollVote> = option.votes

                for (user in votedUsers) {
                    if (user.id == userId) return i
                }
            }

            return -1
        }
    }

    /**
     * Resolved on the first call to getChatSdk, which happens during the first bind, and then
     * shared by every holder through the inner class.
     */
    private val chatSdkLazy = lazy { AssessmentBindingBase.getInstance().getMeetingClient() }

    private fun getChatSdk(): MeetingClient {
        return chatSdkLazy.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            LayoutRes.list_item_poll, parent, false
        )
        return PollViewHolder(view)
    }

    override fun onBindViewHolder(holder: PollViewHolder, pos: Int) {
        holder.bind(getItem(pos))
    }
}
