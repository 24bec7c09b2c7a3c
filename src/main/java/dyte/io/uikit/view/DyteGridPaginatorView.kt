package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.meeting.MeetingClient
import app.resources.DrawableRes

/**
 * Pages through the participant grid: previous, the page number, next. The first page is 0.
 */
class DyteGridPaginatorView : LinearLayout {
    private var meeting: MeetingClient? = null
    private var page = 0
    private lateinit var previousButton: ImageButton
    private lateinit var pageTextView: TextView
    private lateinit var nextButton: ImageButton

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
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        previousButton = ImageButton(context).apply { setImageResource(DrawableRes.ic_baseline_navigate_before_24) }
        pageTextView = TextView(context)
        nextButton = ImageButton(context).apply { setImageResource(DrawableRes.ic_baseline_navigate_next_24) }
        addView(previousButton)
        addView(pageTextView)
        addView(nextButton)
        previousButton.setOnClickListener { showPage(page - 1) }
        nextButton.setOnClickListener { showPage(page + 1) }
    }

    private fun showPage(pageNo: Int) {
        if (pageNo < 0) return
        val participants = meeting?.stageModule ?: return
        page = pageNo
        participants.requestPage(pageNo)
        pageTextView.text = (pageNo + 1).toString()
        previousButton.isEnabled = pageNo > 0
    }

    fun bind(meeting: MeetingClient) {
        this.meeting = meeting
        page = 0
        pageTextView.text = "1"
        previousButton.isEnabled = false
    }

    override fun onDetachedFromWindow() {
        meeting = null
        super.onDetachedFromWindow()
    }
}
