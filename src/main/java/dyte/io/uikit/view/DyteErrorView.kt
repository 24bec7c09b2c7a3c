package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import resources.StringRes

/**
 * Tells what went wrong with the meeting, with one button that runs the given action.
 */
class DyteErrorView : LinearLayout {
    private lateinit var messageTextView: TextView
    private lateinit var actionButton: Button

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
        orientation = VERTICAL
        gravity = Gravity.CENTER
        messageTextView = TextView(context).apply { gravity = Gravity.CENTER }
        actionButton = Button(context).apply { setText(StringRes.dyteerrorview_action_label) }
        addView(messageTextView)
        addView(actionButton)
    }

    /**
     * Shows the exception's message (or a general one when it has none); the button runs onAction.
     */
    fun display(exception: Exception, onAction: () -> Unit) {
        val message = exception.message
        if (message.isNullOrBlank()) {
            messageTextView.setText(StringRes.dyteerrorview_default_message)
        } else {
            messageTextView.text = message
        }
        actionButton.setOnClickListener { onAction() }
    }
}
