/*
 * Hosts one participant tile. Construction inflates the layout into this view and wraps it in a
 * ParticipantViewHolder, bindParticipant forwards to that holder, and removing any child unbinds
 * it.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import dyte.room.participants.Participant
import app.resources.LayoutRes
import ui.ParticipantViewHolder

class DyteVideoPeer : LinearLayout {
    private lateinit var peerVideoViewHolder: ParticipantViewHolder

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val view = View.inflate(context, LayoutRes.view_video_peer, this)
        // View.inflate with a root returns the root, so the holder wraps this layout itself.
        val viewHolder = ParticipantViewHolder(view!!)
        this.peerVideoViewHolder = viewHolder
    }

    fun bindParticipant(participant: Participant, isScreenShare: Boolean = false) {
        peerVideoViewHolder.bind(participant, isScreenShare)
    }

    /**
     * Runs for every removed child, not only when the tile leaves, so removing any child view
     * unbinds the participant.
     */
    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
        peerVideoViewHolder.unbind()
    }
}
