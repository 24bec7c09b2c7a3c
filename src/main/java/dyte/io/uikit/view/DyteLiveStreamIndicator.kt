package dyte.io.uikit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.DataChannelListener
import app.meeting.MeetingClient
import app.zendanex.LivestreamData
import app.zendanex.LivestreamState
import resources.StringRes

/**
 * A "live" tag, shown while the meeting's livestream is live.
 */
class DyteLiveStreamIndicator : AppCompatTextView {
    private var meeting: MeetingClient? = null
    private val liveStreamListener = object : DataChannelListener {
        override fun onDataReceived(data: LivestreamData) {
            show(data.state)
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        setText(StringRes.dytelivestreamindicator_label)
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#D32F2F"))
        visibility = View.GONE
    }

    fun bind(meeting: MeetingClient) {
        this.meeting = meeting
        meeting.addLiveStreamEventListener(liveStreamListener)
        show(meeting.liveStream?.roomState)
    }

    private fun show(state: LivestreamState?) {
        visibility = if (state == LivestreamState.LIVE) View.VISIBLE else View.GONE
    }

    override fun onDetachedFromWindow() {
        meeting?.removeLiveStreamEventListener(liveStreamListener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
