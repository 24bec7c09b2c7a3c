package dyte.io.uikit.view.dytegrid

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.callbacks.ParticipantListener
import app.meeting.MeetingClient
import app.theme.ComponentStyle
import dyte.room.participants.RoomParticipantsManager
import dyte.io.uikit.view.participanttile.DyteParticipantTileView

/**
 * The meeting's participant grid: one tile per active participant, two to a row, in the order the
 * meeting lists them.
 */
class DyteGridViewV2 : LinearLayout {
    private var meeting: MeetingClient? = null
    private var designTokens: ComponentStyle? = null
    private val tiles = ArrayList<DyteParticipantTileView>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = VERTICAL
    }

    fun applyDesignTokens(designTokens: ComponentStyle) {
        this.designTokens = designTokens
        tiles.forEach { it.applyDesignTokens(designTokens) }
    }

    /** The room's participant events come on its own thread; each rebuilds the tiles on this view's. */
    private val participantsListener = object : ParticipantListener {
        override fun onParticipantList(participants: RoomParticipantsManager) {
            post { refresh(true) }
        }
    }

    /** A null meeting empties the grid. */
    fun bindMeeting(meeting: MeetingClient?) {
        this.meeting?.removeParticipantEventListener(participantsListener)
        this.meeting = meeting
        meeting?.addParticipantEventListener(participantsListener)
        refresh(true)
    }

    override fun onDetachedFromWindow() {
        meeting?.removeParticipantEventListener(participantsListener)
        super.onDetachedFromWindow()
    }

    /** With [rebuild] the tiles are made again from the meeting's participants; else only restyled. */
    fun refresh(rebuild: Boolean) {
        if (rebuild) {
            removeAllViews()
            tiles.clear()
            val participants = meeting?.stageModule?.getDistinctParticipants().orEmpty()
            participants.chunked(2).forEach { pair ->
                val row = LinearLayout(context).apply { orientation = HORIZONTAL }
                pair.forEach { participant ->
                    val tile = DyteParticipantTileView(context)
                    tile.bindParticipant(participant)
                    tiles.add(tile)
                    row.addView(tile, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                }
                addView(row, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
            }
        }
        designTokens?.let { applyDesignTokens(it) }
    }
}
