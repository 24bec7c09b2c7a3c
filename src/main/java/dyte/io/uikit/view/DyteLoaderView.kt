/*
 * Centres one progress spinner in a frame; each of the three constructors calls initView, so the
 * spinner is there whether the view is built in code or inflated from XML.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinner in the middle of the screen, shown while the meeting loads.
 */
class DyteLoaderView : FrameLayout {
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
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its own size in the middle,
        // however large the frame is.
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
