package dyte.io.uikit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.meeting.MeetingClient
import dyte.room.participants.MeetingType
import resources.StringRes

/**
 * A "live" tag, shown only in a live-stream meeting.
 */
class DyteLiveStreamIndicator : AppCompatTextView {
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
        visibility = if (meeting.pluginModule.meetingType == MeetingType.LIVESTREAM) View.VISIBLE else View.GONE
    }
}
